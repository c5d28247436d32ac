/*
 * Shows a native two-button dialog for Unity and reports the pressed button back to a Unity object
 * by name. Each button sends the method name given for it to messageObject, with an empty string
 * as the argument.
 */
package com.GaldaTor.Eden;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class AlertBox {

	public static void Show(String title, String content, String ok, String cancel, String functionOk, String functionCancel, String messageObject) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
		builder.setTitle(title);
		builder.setMessage(content);
		
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {    
			@Override
			public void onClick(DialogInterface dialog, int which) {
			     // A press sends nothing when the object name or the method name is null or empty,
			     // so passing empty strings makes a button just close the dialog.
			     if (messageObject != null && functionOk != null && !functionOk.equals("") && !messageObject.equals("")) {
			    	 UnityPlayer.UnitySendMessage(messageObject, functionOk, "");
			     }
			}  
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {   
			@Override
			public void onClick(DialogInterface dialog, int which) {
			     if (messageObject != null && functionCancel != null && !functionCancel.equals("") && !messageObject.equals("")) {
			    	 UnityPlayer.UnitySendMessage(messageObject, functionCancel, "");
			     }
			}  
		 });
		
		// A new dialog is built on each call, and nothing keeps a reference to it.
		builder.create().show();	
	}	

}
