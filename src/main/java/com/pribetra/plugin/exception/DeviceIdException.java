package com.pribetra.plugin.exception;

/** 
 * Exception happen when retrieving DeviceId 
 *  
 */  
public class DeviceIdException extends Exception {  

	/** 
	 * Default Constructor of Exception : DeviceIdException 
	 */  
	public DeviceIdException() {  
		super("Could not retrieve a device ID"); 
	}  

	/** 
	 * Constructor of Exception : DeviceIdException with a cause
	 * 
	 * @param e 
	 *            Throwable object 
	 */  
	public DeviceIdException(Throwable e) { 
		super("Could not retrieve a device ID", e);  
	}  
}
