/*
 * Reads lifecycle-event configuration from properties files whose paths are supplied by the
 * lifecycle service. The event-path file has a lifeCycleEventBaseClass entry plus per-event model
 * class names. The event-view-path file supplies the event keys and display values. Every method
 * asks for the path again and reloads the file on each call, storing the path in the shared static
 * field. On errors the methods print the stack trace and return null. The last two lookups query
 * the service directly instead of a file.
 */
package com.taltatro.client.omd.lifecycle.pubimpl;

import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.corba.common.PLException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class LifeCycleTransitionEvents {
	
	/**
	 * Holds whichever path the most recent call loaded; each method overwrites it before reading.
	 */
	static String lifecycle_path = null;
	
	/**
	 * Instantiates the class named by lifeCycleEventBaseClass through its no-argument constructor;
	 * any exception, including a missing key, results in null.
	 */
	public Object getLifeCycleBaseClass(){
		
		try {
			lifecycle_path = LifeCycleStart.getService().getLifeCycleEventPath();
			
			InputStream is = null;
			Properties p = null;
			is =  new FileInputStream(lifecycle_path);
			p = new Properties();
			p.load(is);
			String lifeCycleEventBaseClass = p.getProperty("lifeCycleEventBaseClass");
			return Class.forName(lifeCycleEventBaseClass).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The keys come from the view file but are looked up in the event file, so the list follows
	 * getLifeCycleEventsViewKeys order, e.g. view keys [A, B] with only A=x.Y in the event file
	 * give [x.Y, null].
	 */
	public static List<String> getLifeCycleModelClass(){
		try {
			lifecycle_path = LifeCycleStart.getService().getLifeCycleEventPath();
			List<String> lifecycleEventModelClasses = new ArrayList<String>();
			InputStream is = null;
			Properties p = null;
			is =  new FileInputStream(lifecycle_path);
			p = new Properties();
			p.load(is);
			String[] lifecycleEvents = getLifeCycleEventsViewKeys();
			for (String lifecycleEvent : lifecycleEvents) {
				
				String lifeCycleEventModelClass = p.getProperty(lifecycleEvent);
				
				lifecycleEventModelClasses.add(lifeCycleEventModelClass);
			}
			return lifecycleEventModelClasses;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Same lookup against the event file, but the caller supplies the keys, and the output order
	 * matches the input array.
	 */
	public static List<String> getLifeCycleModelClass(String[] lifecycleEvents){
		try {
			lifecycle_path = LifeCycleStart.getService().getLifeCycleEventPath();
			List<String> lifecycleEventModelClasses = new ArrayList<String>();
			InputStream is = null;
			Properties p = null;
			is =  new FileInputStream(lifecycle_path);
			p = new Properties();
			p.load(is);
			for (String lifecycleEvent : lifecycleEvents) {
				
				String lifeCycleEventModelClass = p.getProperty(lifecycleEvent);
				
				lifecycleEventModelClasses.add(lifeCycleEventModelClass);
			}
			return lifecycleEventModelClasses;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Returns every key of the view file in Properties (hashtable) iteration order, which need not
	 * match file order; an empty file gives an empty array and a failure gives null.
	 */
	public static String[] getLifeCycleEventsViewKeys(){
		InputStream is = null;
		Properties p = null;
		List<String> lifeCycleEventsViewKeys = null;
		
		lifeCycleEventsViewKeys = new ArrayList<String>();
		
		try {
			lifecycle_path = LifeCycleStart.getService().getLifeCycleEventViewPath();;
			is =  new FileInputStream(lifecycle_path);
			p = new Properties();
			p.load(is);
			// 获取所有的键
			Set keys = p.keySet();
			
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {

				String lifecycleEvent = (String) iterator.next();

				lifeCycleEventsViewKeys.add(lifecycleEvent);

			}

			return lifeCycleEventsViewKeys.toArray(new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(is != null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	};
	
	/**
	 * Values of the view file, gathered by iterating Properties.values(); unlike its siblings this
	 * is an instance method.
	 */
	public String[] getLifeCycleEventsViewValues(){
		InputStream is = null;
		Properties p = null;
		List<String> lifeCycleEventsViewValues = null;
		
		lifeCycleEventsViewValues = new ArrayList<String>();
		
		try {
			lifecycle_path = LifeCycleStart.getService().getLifeCycleEventViewPath();;
			is =  new FileInputStream(lifecycle_path);
			p = new Properties();
			p.load(is);
			
			// 得到所有的值
			Collection<Object> lifeCycleEventsViewValues1 = p.values();
			
			
			for (Iterator iterator = lifeCycleEventsViewValues1.iterator(); iterator.hasNext();) {

				String lifecycleEvent = (String) iterator.next();

				lifeCycleEventsViewValues.add(lifecycleEvent);
			}
			
			return lifeCycleEventsViewValues.toArray(new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(is != null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Wraps each property in its own single-entry map, so the list size equals the property count,
	 * e.g. a=1,b=2 gives [{a=1},{b=2}] in hash order; only PLException and I/O exceptions are
	 * caught here.
	 */
	public static List<Map<String,String>> getlce_view_maps(){
		InputStream is = null;
		Properties p = null;
		List<Map<String,String>> lifeCycleEventsViewMaps = null;
		
		lifeCycleEventsViewMaps = new ArrayList<Map<String,String>>();
		
		try {
			lifecycle_path = LifeCycleStart.getService().getLifeCycleEventViewPath();;
			is =  new FileInputStream(lifecycle_path);
			p = new Properties();
			p.load(is);
			
			Set keys = p.keySet();
			for(Iterator iterator = keys.iterator();iterator.hasNext();){
				
				Map<String,String> map = new HashMap<String,String>();
				
				String key = (String) iterator.next();
				
				String value = p.getProperty(key);
				
				map.put(key, value);

				lifeCycleEventsViewMaps.add(map);
			}
			
			return lifeCycleEventsViewMaps;
		} catch (PLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 通过键获取值
	 */
	public static String getValueBykey(String key){
		try {
			InputStream is = null;
			Properties p = null;
			// Reads the event view file, so this maps an event key to its view value.
			lifecycle_path = LifeCycleStart.getService().getLifeCycleEventViewPath();
			is =  new FileInputStream(lifecycle_path);
			p = new Properties();
			p.load(is);
			return p.getProperty(key);
		} catch (PLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public static String getKeyByValue(String value){
		try {
			InputStream is = null;
			Properties p = null;
			// Uses the separate view-save path, treating the argument as a key in that file.
			lifecycle_path = LifeCycleStart.getService().getLifeCycleEventViewSavePath();
			is =  new FileInputStream(lifecycle_path);
			p = new Properties();
			p.load(is);
			return p.getProperty(value);
		} catch (PLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String[] get_lce_events_keys (){
		String[] keys = null;
		try {
			// Comes straight from the service; it stays null if the call throws PLException.
			keys = LifeCycleStart.getService().getLCEventKeys();
		} catch (PLException e) {
			e.printStackTrace();
		}
		return keys;
	}

	public static String getlce_events_valuebykey(String key){
		// Falls back to an empty string when the service call fails, whereas most other lookups
		// here return null.
		String value = "";
		try {
			value = LifeCycleStart.getService().getLCEventValueByKey(key);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return value;
	}


	/**
	 * Loads the value for one key and discards it.
	 */
	public static void main(String[] args) {
		getValueBykey("初始化");
	}
	
	
}
