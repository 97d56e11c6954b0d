/*
 * Jackson target whose results list holds CardData items.
 */
package com.ellavik.android.data;

import java.util.List;

/**
 * The VOD list reply: {"results":[content items]}.
 */
public class CardDataCardResponseData {
	public List<CardData> results;
}
