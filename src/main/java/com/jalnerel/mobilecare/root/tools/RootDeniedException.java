package com.jalnerel.mobilecare.root.tools;

/**
 * Checked exception carrying only a message about root access being refused.
 */
public class RootDeniedException extends Exception{


	private static final long serialVersionUID = -8713947214162841310L;
	
	
	/**
	 * @param	error
	 * 			String Error Message to Return
	 */
	public RootDeniedException(String error) {
		super(error);
	}
}
