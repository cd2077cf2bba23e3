/*
 * Lists the device's storage volumes by calling StorageManager's getVolumeList through reflection.
 * Each element's path, removable flag and state are then read through reflective getters into
 * plain Volume objects. Reflection failures are printed rather than thrown, and the list gathered
 * so far is returned, which may be empty.
 */
package com.cf.lib.tool;

import android.content.Context;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CFStorageUtils
{
	public static ArrayList<Volume> getVolume(Context context) 
	{
		ArrayList<Volume> mList = new ArrayList<Volume>();
	    StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	    
	    try
	    {
	    	//通过反射调用隐藏接口获取存储卷列表
	    	Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
	    	// getMethod finds only public methods; if none exists it throws NoSuchMethodException,
	    	// and the outer catch then returns an empty list.
	    	getVolumeList.setAccessible(true);
	    	Object[] volumes = (Object[]) getVolumeList.invoke(mStorageManager);
	    	
	    	if (volumes != null)
	    	{
	    		for (int i = 0; i < volumes.length; i++)
	    		{
		    		// These catches skip only the current volume. Any other exception, such as
		    		// ClassCastException or a NullPointerException from unboxing, leaves the loop
		    		// through the outer catch, which returns the volumes added before it.
		    		try
		    		{
			    		Object object = volumes[i];
			    		Volume volume = new Volume();
			    		// The getters are looked up on each element's runtime class, so any
			    		// element type with public getPath, isRemovable and getState is accepted.
			    		String path = (String) object.getClass().getMethod("getPath").invoke(volumes[i]);
			    		volume.setPath(path);
			    		Boolean removable = (Boolean) object.getClass().getMethod("isRemovable").invoke(volumes[i]);
			    		volume.setRemovable(removable);
			    		String state = (String) object.getClass().getMethod("getState").invoke(volumes[i]);
			    		volume.setState(state);
			    		mList.add(volume);
		    		}
		    		catch (IllegalAccessException e)
		    		{
		    			e.printStackTrace();
		    		}
		    		catch (InvocationTargetException e)
		    		{
		    			e.printStackTrace();
		    		}
		    		catch (NoSuchMethodException e)
		    		{
		    			e.printStackTrace();
		    		}
		    	}
	    		
	    		return mList;
	    	}
	    	else
	    	{
	    		// getVolumeList returned null, so the empty list is returned after this log line.
	    		Log.e("null", "null-------------------------------------");
	    	}
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    return mList;
	}
	
	/**
	 * Mutable snapshot of one volume; removable defaults to false, and path and state stay null
	 * until set.
	 */
	public static class Volume
	{
		protected String path;
		
		protected String state;
		
		protected boolean removable;
		
		public String getPath()
		{
			return path;
		}
		
		public String getState()
		{
			return state;
		}
		
		public boolean isRemovable()
		{
			return removable;
		}
		
		public void setPath(String path)
		{
			this.path = path;
		}
		
		public void setRemovable(boolean removable)
		{
			this.removable = removable;
		}
		
		public void setState(String state)
		{
			this.state = state;
		}
	}
}
