/*
 * Declares no methods; fragments keep a listener of this type and only clear it.
 */
package com.ellavik.android.ui.fragment;

public interface CardDetailFragment$OnFragmentInteractionListener {
}
