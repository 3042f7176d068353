/*
 * Base activity that passes arguments between screens through two static holders. openActivity
 * fills one before starting the next activity, whose onCreate takes those values and hands them to
 * createView. returnActivity fills the other before finishing, and the opener's onResume passes it
 * to returnView, but only if that opener had launched a screen. A static field tracks the activity
 * last created or resumed. The class also wires click listeners that dispatch by method name, dims
 * a view while it is pressed, and forwards permission and activity results to EvsaFenTools.
 */
package com.evsafen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieFunction;
import com.evsafen.ui.util.JiePassObject;

public class JieActivity extends AppCompatActivity
{
	/**
	 * Set in both onCreate and onResume, so it points to whichever screen came to the front most
	 * recently.
	 */
	public static JieActivity currentActivity = null;
	
	/**
	 * Shared by all screens, so it holds one pending launch at a time: a second openActivity
	 * before the new screen is created overwrites the first set of values.
	 */
	public static JiePassObject openActivityPassObject = new JiePassObject();
	public static JiePassObject backActivityPassObject = new JiePassObject();
	
	public boolean isReturnActivity = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		currentActivity = this;
		
		// Takes the values set by openActivity, then clears the shared holder so they are not
		// handed to a screen created later.
		JiePassObject passObject = new JiePassObject(openActivityPassObject.getObjectMap());
		openActivityPassObject.clear();
		
		createView(passObject);
	}
	
	protected void createView(JiePassObject passObject)
	{
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		currentActivity = this;
		
		// Only a screen that called openActivity gets values sent back by returnActivity; an
		// ordinary resume skips this branch.
		if (isReturnActivity)
		{
			JiePassObject passObject = new JiePassObject(backActivityPassObject.getObjectMap());
			backActivityPassObject.clear();
			
			returnView(passObject);
		}
	}
	
	protected void returnView(JiePassObject passObject)
	{
		// Resetting the flag stops later resumes from delivering again, so overrides need to call
		// super.
		isReturnActivity = false;
	}
	
	public View getLayoutInflater(int resourceId)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		return inflater.inflate(resourceId, null);
	}
	
	public void openActivity(Class<?> cls, Object... objects)
	{
		// Marks this screen so its onResume, after the launched screen finishes, collects the
		// returned values.
		isReturnActivity = true;
		
		Intent intent = new Intent(this.getApplicationContext(), cls);
		openActivityPassObject.setPassObjects(objects);
		
		startActivity(intent);
	}
	
	public void returnActivity(Object... objects)
	{
		backActivityPassObject.setPassObjects(objects);
		// Finishing resumes the previous screen, and its onResume picks up these values.
		finish();
	}
	
	public void addClickListener(final Object observer, final View view, final String function, final Object... passObjects)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				JieFunction.call(observer, v, function, passObjects);
			}
		});
		
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					view.setAlpha(0.5f);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					view.setAlpha(1.0f);
				}
				else if (event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					view.setAlpha(1.0f);
				}
				
				// Returning false leaves the touch unconsumed, so the click listener above still
				// receives the click.
				return false;
			}
		});
	}
	
	public int getCallbackIndex(Object tag)
	{
		// The tag's text must be a decimal integer, e.g. "3" gives 3; anything else makes parseInt
		// throw NumberFormatException.
		return Integer.parseInt(tag.toString());
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// an interrupted request delivers no results
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			EvsaFenTools.requestPermissionsResult(requestCode, true);
		}
		else
		{
			EvsaFenTools.requestPermissionsResult(requestCode, false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Every request code is forwarded, whatever the result code or data.
		EvsaFenTools.settingPermissionsResult(requestCode);
	}
}
