/*
 * Stores and reads typed values in one private SharedPreferences file named CFLocalSave. There is
 * one getter per type and an overloaded setValue that writes and commits each value at once.
 * getInstance keeps the first instance it creates and returns it on later calls, whichever
 * activity is passed; a null activity gives null. Getters return a fixed default (false, 0, an
 * empty set or null) when the key is absent or the preferences were never opened.
 */
package com.cf.lib.tool.localsave;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;

import java.util.HashSet;
import java.util.Set;

public class CFLocalSaveMgr {

    /**
     * Created by the first getInstance call that gets a non-null activity; it is never reset in
     * this class.
     */
    private static CFLocalSaveMgr mInstance = null;

    private final String LocalSaveName = "CFLocalSave";
    private SharedPreferences mShared = null;
    private SharedPreferences.Editor mSetValue = null;

    public static CFLocalSaveMgr getInstance(Activity _activity) {

        if(_activity == null) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFLocalSaveMgr getInstance接口失败，_activity == null");
            return null;
        }

        if (null == mInstance) {
            mInstance = new CFLocalSaveMgr(_activity);

        }

        return mInstance;
    }

    /**
     * The constructor is public, so callers can also build separate instances; they all open the
     * same preferences file.
     */
    public CFLocalSaveMgr(Activity _activity) {
        if(_activity == null) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFLocalSaveMgr CFLocalSaveMgr接口失败，_activity == null");
            return;
        }
        // MODE_PRIVATE limits the file to this app. The name is fixed, so every instance reads and
        // writes the same data.
        mShared = _activity.getSharedPreferences(this.LocalSaveName, Context.MODE_PRIVATE);
        if (null != mShared) {
            // One editor is kept and reused by every setValue overload, instead of opening a new
            // one per write.
            mSetValue = mShared.edit();
        }

    }

    // 获取布尔值
    public boolean getBool(String _key) {
        if (null == mShared) {
            return false;
        }
        return mShared.getBoolean(_key, false);
    }

    // 获取浮点值
    public float getFloat(String _key) {
        if (null == mShared) {
            return 0;
        }
        return mShared.getFloat(_key, 0);
    }

    // 获取整型值
    public int getInt(String _key) {
        if (null == mShared) {
            return 0;
        }
        return mShared.getInt(_key, 0);
    }

    // 获取列表值
    public Set<String> getList(String _key) {
        // A fresh empty set is the default, so a missing key returns an empty set rather than
        // null.
        Set<String> def = new HashSet<String>();
        if (null == mShared) {
            return def;
        }

        return mShared.getStringSet(_key, def);
    }

    // 获取长整型值
    public long getLong(String _key) {
        if (null == mShared) {
            return 0;
        }
        return mShared.getLong(_key, 0);
    }

    // 获取字符串值
    public String getString(String _key) {
        if (null == mShared) {
            return null;
        }
        // A null result means either that the key is absent or that the preferences were never
        // opened.
        return mShared.getString(_key, null);
    }

    // 保存浮点值
    public void setValue(String _key, float _value) {
        if (null == mSetValue) {
            return;
        }

        mSetValue.putFloat(_key, _value);
        // commit writes to storage synchronously before it returns, so each setter blocks the
        // calling thread until the write finishes.
        mSetValue.commit();
    }

    // 保存整型值
    public void setValue(String _key, int _value) {
        if (null == mSetValue) {
            return;
        }

        mSetValue.putInt(_key, _value);
        mSetValue.commit();
    }

    // 保存长整型值
    public void setValue(String _key, long _value) {
        if (null == mSetValue) {
            return;
        }

        mSetValue.putLong(_key, _value);
        mSetValue.commit();
    }

    // 保存布尔值
    public void setValue(String _key, Boolean _value) {
        if (null == mSetValue) {
            return;
        }

        // The Boolean is unboxed here, so a null _value throws NullPointerException.
        mSetValue.putBoolean(_key, _value);
        mSetValue.commit();
    }

    // 保存字符串值
    public void setValue(String _key, String _value) {
        if (null == mSetValue) {
            return;
        }

        mSetValue.putString(_key, _value);
        mSetValue.commit();
    }

    // 保存列表值
    public void setValue(String _key, Set<String> _value) {
        if (null == mSetValue) {
            return;
        }

        mSetValue.putStringSet(_key, _value);
        mSetValue.commit();
    }
}
