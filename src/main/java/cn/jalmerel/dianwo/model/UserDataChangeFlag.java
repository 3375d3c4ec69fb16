/*
 * Three mutable boolean flags, all false on construction, with no behaviour of their own.
 */
package cn.jalmerel.dianwo.model;

public class UserDataChangeFlag {
	public boolean IsLoginChanged = false;
	public boolean IsUserDataChanged = false;
	public boolean IsUserAccountChanged = false;
	
	public UserDataChangeFlag(){
		
	}
	
}
