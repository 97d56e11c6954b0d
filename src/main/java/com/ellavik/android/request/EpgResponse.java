/*
 * Collects parsed programmes in a list that starts empty rather than null, so a reply with none
 * can still be iterated.
 */
package com.ellavik.android.request;

import com.ellavik.android.model.EpgContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The programmes of one EPG reply, in the order the server sent them.
 */
public class EpgResponse {
	public List<EpgContent> contents = new ArrayList<EpgContent>();
}
