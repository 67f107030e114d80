package com.mz.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/*
 ************************************************************************
 System 	: AdPreferences.java
 Purpose	: Shared Preference Manager 
 *************************************************************************
 */
public class AdPreferences 
{
	/**
	 * Every method below checks this for null. When it is null, getters return their defaults and
	 * setters do nothing, so no call throws for lack of a store.
	 */
	private SharedPreferences preferences = null;
	
	/*!
	 ************************************************************************
     * AdPreferences() 
     * @brief
	 *   constructor
	 *	@param context context.
	 ************************************************************************
	 */
	public AdPreferences( Context context )
	{
		// Every instance opens the same private file, "Mezzo_Preference", so values written
		// through one instance are visible to every other one in the app. A null context throws
		// here.
		this.preferences = context.getSharedPreferences("Mezzo_Preference", Context.MODE_PRIVATE );
	}
	
	
	/*!
	 ************************************************************************
     * exist() 
     * @brief
	 *   Check whether the SharedPreference contains an item.
	 *
	 * @param item The name of the value to check.
	 *
	 * @return exist the value was existing.
	 * 
	 * @see android.content.SharedPreferences#contains
	 ************************************************************************
	 */
	public boolean exist(final String item)
	{
		if( this.preferences != null )
		{
			// Use this to tell a stored value that equals a getter's default apart from a key that
			// was never set.
			return this.preferences.contains(item);
		}
		
		return false;
	}
	
	/*!
	 ************************************************************************
     * getBoolean() 
     * @brief
	 *   Get a boolean reference from the SharedPreference.
	 *
	 * @param item The name of the value to retrieve.
	 *
	 * @return value The value of item.
	 * @return false If the value of item doesn't exist,return default value.
	 * 
	 * @see android.content.SharedPreferences#getBoolean
	 ************************************************************************
	 */
	public boolean getBoolean(final String item)
	{
		if( this.preferences != null )
		{
			// An absent key and a stored false both return false; call exist() first when the
			// difference matters. If the key holds a value of another type, SharedPreferences
			// throws ClassCastException.
			return this.preferences.getBoolean( item, false );
		}
		
		return false;
	}
	
	
	/*!
	 ************************************************************************
     * getString() 
     * @brief
	 *   Retrieve a string value from the SharedPreference.
	 *
	 * @param item The name of the value to retrieve.
	 *
	 * @return value The value of item.
	 * @return "" If the value of item doesn't exist,return default value.
	 * 
	 * @see android.content.SharedPreferences#getString
	 ************************************************************************
	 */
	public String getString(final String item)
	{
		if( this.preferences != null )
		{
			// An absent key gives "", the same result as a stored empty string.
			return this.preferences.getString( item, "" );
		}
		
		return "";
	}
	
	
	/*!
	 ************************************************************************
     * getInt() 
     * @brief
	 *   Retrive a int value from the SharedPreference.
	 *
	 * @param item The name of the value to retrieve.
	 *
	 * @return value The value of item.
	 * @return -1 If the value of item doesn't exist,return default value.
	 * 
	 * @see android.content.SharedPreferences#getInt
	 ************************************************************************
	 */
	public int getInt(final String item)
	{
		if( this.preferences != null )
		{
			// -1 also means "absent", so a stored -1 cannot be told apart from a missing key
			// without exist().
			return this.preferences.getInt( item, -1 );
		}
		
		return -1;
	}
	
	
	/*!
	 ************************************************************************
     * getFloat() 
     * @brief
	 *   Retrive a float value from the SharedPreference.
	 *
	 * @param item The name of the value to retrieve.
	 *
	 * @return value The value of item.
	 * @return -1.0 If the value of item doesn't exist,return default value.
	 * 
	 * @see android.content.SharedPreferences#getFloat
	 ************************************************************************
	 */
	public float getFloat(final String item)
	{
		if( this.preferences != null )
		{
			// -1.0f also means "absent", so a stored -1.0f needs exist() to be distinguished.
			return this.preferences.getFloat( item, -1.0f );
		}
		
		return -1.0f;
	}



    /*!
     ************************************************************************
     * getLong()
     * @brief
     *   Retrive a long value from the SharedPreference.
     *
     * @param item The name of the value to retrieve.
     *
     * @return value The value of item.
     * @return -1 If the value of item doesn't exist,return default value.
     *
     * @see android.content.SharedPreferences#getLong
     ************************************************************************
     */
    public long getLong(final String item)
    {
        if( this.preferences != null )
        {
            // The int literal -1 widens to a long default of -1L.
            return this.preferences.getLong( item, -1 );
        }

        return -1;
    }

	
	/*!
	 ************************************************************************
     * setRemoveAllPreference() 
     * @brief
	 *   Removes all preferences.
	 *
	 *
	 * @return void
	 * 
	 * @see android.content.SharedPreferences.Editor#clear
	 ************************************************************************
	 */
	public void setRemoveAllPreference()
	{
		if( this.preferences != null )
		{
			SharedPreferences.Editor prefEditor = this.preferences.edit();
			if( prefEditor != null )
			{
				// clear() drops every key in "Mezzo_Preference", not only the ones this class
				// wrote.
				prefEditor.clear();
				// commit() writes to disk synchronously before returning, so a call on the main
				// thread waits for the write.
				prefEditor.commit();
			}
		}
	}


	/*!
	 ************************************************************************
     * setRemoveItem() 
     * @brief
	 *   Removes item preferences.
	 *
	 * @param item The name of the value to remove.
	 *
	 * @see android.content.SharedPreferences.Editor#remove
	 ************************************************************************
	 */
	public void setRemoveItem( final String item )
	{
		if( this.preferences != null )
		{
			SharedPreferences.Editor prefEditor = this.preferences.edit();
			if( prefEditor != null )
			{
				// Removing a key that is not there leaves the file unchanged.
				prefEditor.remove( item );
				prefEditor.commit();
			}
		}
	}

	
	/*!
	 ************************************************************************
     * setBoolean() 
     * @brief
	 *   Set a boolean value in the SharedPreferences object.
	 *
	 * @param item The name of the SharedPreference.
	 * @param value The value to thesharedPreferences.
	 *
	 * @see android.content.SharedPreferences.Editor#putBoolean
	 ************************************************************************
	 */
	public void setBoolean( final String item, final boolean value )
	{
		if( this.preferences != null )
		{
			SharedPreferences.Editor prefEditor = this.preferences.edit();
			if( prefEditor != null )
			{
				// Each setter opens its own editor and commits it, so setting several keys costs
				// one disk write per key.
				prefEditor.putBoolean( item, value );
				prefEditor.commit();
			}
		}
	}
	
	
	/*!
	 ************************************************************************
     * setString() 
     * @brief
	 *   Set a string value in the SharedPreferences object.
	 *
	 * @param item The name of the SharedPreference.
	 * @param value The value to thesharedPreferences.
	 *
	 * @see android.content.SharedPreferences.Editor#putString
	 ************************************************************************
	 */
	public void setString( final String item, final String value )
	{
		if( this.preferences != null )
		{
			SharedPreferences.Editor prefEditor = this.preferences.edit();
			if( prefEditor != null )
			{
				// A null value removes the key, because SharedPreferences treats putString with
				// null like remove.
				prefEditor.putString( item, value );
				prefEditor.commit();
			}
		}
	}
	
	
	/*!
	 ************************************************************************
     * setInt() 
     * @brief
	 *   Set a int value in the SharedPreferences object.
	 *
	 * @param item The name of the SharedPreference.
	 * @param value The value to thesharedPreferences.
	 *
	 * @see android.content.SharedPreferences.Editor#putInt
	 ************************************************************************
	 */
	public void setInt( final String item, final int value )
	{
		if( this.preferences != null )
		{
			SharedPreferences.Editor prefEditor = this.preferences.edit();
			if( prefEditor != null )
			{
				prefEditor.putInt( item, value );
				prefEditor.commit();
			}
		}
	}
	
	
	/*!
	 ************************************************************************
     * setFloat() 
     * @brief
	 *   Set a float value in the SharedPreferences object.
	 *
	 * @param item The name of the SharedPreference.
	 * @param value The value to thesharedPreferences.
	 *
	 * @see android.content.SharedPreferences.Editor#putFloat
	 ************************************************************************
	 */
	public void setFloat( final String item, final float value )
	{
		if( this.preferences != null )
		{
			SharedPreferences.Editor prefEditor = this.preferences.edit();
			if( prefEditor != null )
			{
				prefEditor.putFloat( item, value );
				prefEditor.commit();
			}
		}
	}

    /*!
     ************************************************************************
     * setLong()
     * @brief
     *   Set a long value in the SharedPreferences object.
     *
     * @param item The name of the SharedPreference.
     * @param value The value to thesharedPreferences.
     *
     * @see android.content.SharedPreferences.Editor#putLong
     ************************************************************************
     */
    public void setLong( final String item, final long value )
    {
        if( this.preferences != null )
        {
            SharedPreferences.Editor prefEditor = this.preferences.edit();
            if( prefEditor != null )
            {
                prefEditor.putLong( item, value );
                prefEditor.commit();
            }
        }
    }
}
