/*
 * Jackson target holding a collection's name, its alternate names as LanguageNameData and its
 * CardData items.
 */
package com.ellavik.android.data;

import java.util.List;

/**
 * A named collection of recommended content.
 */
public class CollectionResults {
	public String collectionName;
	public List<LanguageNameData> altCollectionName;
	public List<CardData> contents;
}
