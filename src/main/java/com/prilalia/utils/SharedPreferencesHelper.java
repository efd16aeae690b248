package com.prilalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnora.lycoslife.R;

import java.util.Date;

/**
 * Contains methods for user preferences
 */
public class SharedPreferencesHelper {

	/**
    pass context, key and value for the information to save. Use this method to save data not been encrypted
   */
	public static void WriteStringToSharedPreferences(Context ctx, String key, String value) {
		try{
			// All helpers use one private file whose name comes from a string resource. Exceptions
			// are printed and swallowed, so a failed write is silent.
			SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.preference_file), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
					
			editor.putString(key, value);
			// apply() writes to disk asynchronously, so a crash right after this call can lose the
			// value.
			editor.apply();
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}

	/**
       pass context, key for the value to read. Use this method to read data not been encrypted.
    */	
	public static String ReadStringFromSharedPreferences(Context ctx, String key) {
		String returnValue = "";
		try{
			SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.preference_file), Context.MODE_PRIVATE);
			// Missing keys and failures both give "". Callers that need to tell them apart should
			// use CheckIfKeyExist.
			returnValue = sharedPref.getString(key, "");
		}catch (Exception e){
			e.printStackTrace();
		}		
		return returnValue;
	}
	
	/**
	pass context, key and value for the information to save.Use this method to save data not been encrypted
   */	
	public static void WriteIntToSharedPreferences(Context ctx, String key, int value) {
		try{
			SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.preference_file), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			
			editor.putInt(key, value);
			editor.apply();
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
         pass context and key for the value to read. Use this method to read data not been encrypted.
    */
	public static int ReadIntFromSharedPreferences(Context ctx, String key) {
		int returnValue = 0;
		
		try{ 
			SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.preference_file), Context.MODE_PRIVATE);
			// Missing keys and failures both give 0.
			returnValue = sharedPref.getInt(key, 0);
		}catch (Exception e){
			e.printStackTrace();
		}	
		
		return returnValue;
	}
		
	
	/**
         pass context, key and value for the information to save. Use this method to save data not been encrypted
	*/	
	public static void WriteBoolToSharedPreferences(Context ctx, String key, Boolean value) {
		try{
			SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.preference_file), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
					
			editor.putBoolean(key, value);
			editor.apply();
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}

	/**
        pass context and key for the value to read. Use this method to read data not been encrypted.
    */			
	public static boolean ReadBoolFromSharedPreferences(Context ctx, String key) {
		boolean returnValue = false;
		
		try{
			SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.preference_file), Context.MODE_PRIVATE);
			// Missing keys and failures both give false.
			returnValue = sharedPref.getBoolean(key, false);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return returnValue;
	}
	
	/**
       pass context, key and value for the information to save. Date will be saved as long value.
    */		
	public static void WriteDateToSharedPreferences(Context ctx, String key, Date value) {
		
	    try{
			// A null date throws here and is swallowed, so nothing is stored.
			long timestamp = value.getTime();
			SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.preference_file), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
						
			editor.putLong(key, timestamp);
			editor.apply();
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	    /**
        pass context and key for the value to read. Date will be read from long value.
      */			
	public static Date ReadDateFromSharedPreferences(Context ctx, String key) {
		// On failure this returns the current time. A missing key gives the epoch, new Date(0).
		Date dateReturnValue = new Date();
		
		try{
			SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.preference_file), Context.MODE_PRIVATE);
				       
			long timestampRetrieved = sharedPref.getLong(key, 0);
			dateReturnValue = new Date(timestampRetrieved);
		}catch (Exception e){
			e.printStackTrace();
		}		
		return dateReturnValue;
	}
	
	/**
	 * 
	 * @param ctx context
	 * @param key shared preferences key
	 * @return whether the shared preferences contain the key
	 */
	public static boolean CheckIfKeyExist(Context ctx, String key) {
		boolean exist = false;
		
		try{
			SharedPreferences sharedPref = ctx.getSharedPreferences(ctx.getString(R.string.preference_file), Context.MODE_PRIVATE);
			exist = sharedPref.contains(key);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return exist;
	}
		



}
