/*
 * Holds ad information as one raw string in which separate entries are joined with "#"; the nested
 * record compares a name and behaviors pair by value.
 */
package com.jalnerel.mobilecare.model;

import java.util.ArrayList;

public class AdInfo {

    public String mRawAdInfo;

    public static final String AD_INFO_SPLIT = ";";
    
    public static final String MULTI_AD_INFO_SPLIT = "#";
    
    ArrayList<String>  mAdInfoList;
    
    public AdInfo(AdInfo aInfo)
    {
        mRawAdInfo = aInfo.mRawAdInfo;
    }
    
    public AdInfo()
    {
        init();
    }

    private void init()
    {
        mRawAdInfo = "";
    }
    
    public void setRawInfo(String aRawInfo)
    {
        mRawAdInfo = aRawInfo;
    }
    
    public void addRawInfo(String aRawInfo)
    {
        // An empty raw string takes the new entry as it is, so no leading "#" appears; otherwise
        // entries are appended, e.g. adding "a" then "b" gives "a#b".
        if(mRawAdInfo.equals(""))
            mRawAdInfo = aRawInfo;
        else
            mRawAdInfo = mRawAdInfo + MULTI_AD_INFO_SPLIT + aRawInfo;
    }
    
    public boolean parse(String aRawArrayInfo)
    {
        // The result starts true and nothing below changes it.
        boolean ret = true;
        
        aRawArrayInfo.split(MULTI_AD_INFO_SPLIT);
        
        
        return ret;
    }
    
    public void clear()
    {
        mRawAdInfo = "";
    }
    
    static public class AdRecord
    {
        public String mName;
        
        public String mBehaviors;

        @Override
        public boolean equals( Object o )
        {
            // Two records are equal only when both name and behaviors match by equals; any other
            // type, including null, gives false.
            if ( o instanceof AdRecord )
            {
                AdRecord at = (AdRecord) o;
                if ( at.mName.equals( mName ) && at.mBehaviors.equals( mBehaviors ) )
                {
                    return true;
                }
            }
            return false;
        }
    }
}
