/*
 * Reads a column of the cursor's current row by name and returns 0, 0.0, "" or false in place of
 * SQL NULL. Any exception is printed and the same default is returned.
 */
package com.torbelor.belentrega.utility;

import android.database.Cursor;

public class CursorUtils 
{
	public static Long verificarLong(Cursor mCursor, String columnName)
	{
		Long aux = 0L;
		try{
			
			// A column absent from the cursor gets index -1; if reading it throws, 0 is returned.
			aux = (mCursor.isNull(mCursor.getColumnIndex(columnName))) ? 0L : mCursor.getLong(mCursor.getColumnIndex(columnName));
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return aux;
	}
	
	public static String verificarString(Cursor mCursor, String columnName){
		String aux = "";
		try{
			aux = (mCursor.isNull(mCursor.getColumnIndex(columnName))) ? "" : mCursor.getString(mCursor.getColumnIndex(columnName));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Trims the value, so " abc " gives "abc" and a NULL gives "".
		return aux.trim();
	}
	
	public static Integer verificarInteger(Cursor mCursor, String columnName)
	{
		int aux = 0;
		
		try{
			aux = (mCursor.isNull(mCursor.getColumnIndex(columnName))) ? 0 : mCursor.getInt(mCursor.getColumnIndex(columnName));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return aux;
	}
	
	public static Double verificarDouble(Cursor mCursor, String columnName){
		Double aux = 0D;
		
		try{
			aux = (mCursor.isNull(mCursor.getColumnIndex(columnName))) ? 0D : mCursor.getDouble(mCursor.getColumnIndex(columnName));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return aux;
	}
	
	public static Boolean verificarBoolean(Cursor mCursor, String columnName){
		Boolean aux = false;
		Integer aux2 = 0;
		
		try
		{
			aux2 = CursorUtils.verificarInteger(mCursor, columnName);
			// Any nonzero integer counts as true, so 2 gives true, while NULL and 0 give false.
			aux = (aux2 == 0) ? false : true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return aux;
	}
}
