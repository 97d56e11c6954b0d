/*
 * Lazily builds one shared map from numeric region id strings to short region codes and returns
 * the matching code in lower case. The map is filled only when AppApplication.operatorType equals
 * the one operator constant checked; for any other operator it stays empty and every lookup
 * returns null.
 */
package com.ellavik.android.util;

import com.ellavik.android.ui.AppApplication;

import java.util.HashMap;

public class RegionMapping {
	
	HashMap<String, String> regionCodes = new HashMap<String, String>();
	private static RegionMapping instance = null;
	
	private RegionMapping() 
	{
		if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.IDEA)
		{
			regionCodes.put("1", "MH"); 
			regionCodes.put("2", "GJ"); 
			regionCodes.put("3", "AP"); 
			regionCodes.put("4", "DL"); 
			regionCodes.put("5", "MP"); 
			regionCodes.put("7", "BI"); 
			regionCodes.put("8", "MUM"); 
			regionCodes.put("9", "HAR"); 
			regionCodes.put("10", "HP"); 
			regionCodes.put("11", "UPW"); 
			regionCodes.put("12", "KER"); 
			regionCodes.put("13", "RJ"); 
			regionCodes.put("14", "UPE"); 
			regionCodes.put("15", "ORR"); 
			regionCodes.put("16", "TNC"); 
			regionCodes.put("17", "KOL"); 
			regionCodes.put("18", "JK"); 
			regionCodes.put("19", "ASM"); 
			regionCodes.put("20", "NE"); 
			regionCodes.put("22", "KAR"); 
			regionCodes.put("23", "WB");
			
		}
	}
	
	
	public static RegionMapping getInstance()
	{
		if(instance == null)
		{
			instance = new RegionMapping();
		}
		
		return instance;
		
		
	}
	
	public final String getRegionCode(String regionId)
	{
		if(regionCodes.containsKey(regionId))
		{
			// Example: "8" maps to "MUM" and is returned as "mum"; ids without an entry, such as
			// "6" or "21", and null give null.
			return regionCodes.get(regionId).toLowerCase();
		}
		
		return null;
	}
	
	

}
