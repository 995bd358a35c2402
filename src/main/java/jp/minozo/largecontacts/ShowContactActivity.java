/*
 * Shows one contact's details in large, user-styled text and lets the user call, text, mail, edit
 * or delete that contact. The contact id comes in as the launching intent's EXTRA_UID string.
 * onResume reads it, getContactDetail gathers that contact's Data rows from the contacts provider
 * into a ContactDetail, and showContactDetail rebuilds the on-screen list from it. Text size,
 * colours, typeface and style come from the SPHandler preferences in mSP, which onCreate sets
 * before onResume uses them. The optional ad view in mAdLayout is created in onCreate, started on
 * each resume and destroyed in onDestroy.
 */
package jp.minozo.largecontacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import jp.minozo.largecontacts.metaps.MetapsUtils;
import jp.minozo.largecontacts.util.AdLayout;
import jp.minozo.largecontacts.util.Constants;
import jp.minozo.largecontacts.util.ContactDetail;
import jp.minozo.largecontacts.util.EmailContainer;
import jp.minozo.largecontacts.util.Intents;
import jp.minozo.largecontacts.util.PhoneContainer;
import jp.minozo.largecontacts.util.SPHandler;

public class ShowContactActivity extends Activity
{
	/**
	 * Preference store obtained in onCreate; every style value and the long-click switch in
	 * showContactDetail are read through it.
	 */
	SPHandler mSP;
	/**
	 * Null when ads were not allowed at creation, which is why onResume and onDestroy check it
	 * before use.
	 */
	AdLayout mAdLayout;
	/**
	 * Refreshed on each resume and applied to every text view that showContactDetail builds.
	 */
	Typeface mTypeface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//SharedPreference
		mSP = SPHandler.getInstance(this);
		
		//Title
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_show_contact);
		// requestWindowFeature must run before setContentView, and the custom title layout can
		// only be installed after it, so these steps keep this order; the back and settings areas
		// of the title are then made visible.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);
		LinearLayout linearLayoutBack = (LinearLayout)findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);
		LinearLayout linearLayoutSetting = (LinearLayout)findViewById(R.id.linearLayoutSetting);
		linearLayoutSetting.setVisibility(View.VISIBLE);
		TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		textViewTitle.setText(R.string.detail);
		
		//Ad
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads_low);
		// The ad view is added only when MetapsUtils allows ads; otherwise the ad strip is
		// collapsed so it takes no space.
		if(MetapsUtils.showAd(this))
		{
			mAdLayout = new AdLayout(this);
			layout.addView(mAdLayout);
		}
		else
		{
			layout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();			
		
		//Contact ID
		if(getIntent().getStringExtra(Intent.EXTRA_UID) == null ||
			getIntent().getStringExtra(Intent.EXTRA_UID).length() == 0)
		{
			// A missing or empty id leaves no contact to show, so the screen is closed.
			finish();
		}
		
		//Ad
		if(MetapsUtils.showAd(this))
		{
			// Ads may have become allowed after creation, when no AdLayout was built; in that case
			// nothing is started.
			if(mAdLayout != null)
			{
				mAdLayout.start();
			}
		}
		else
		{
			// Ads may be turned off while this screen is in the background, so the strip is hidden
			// again here.
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads_low);
			layout.setVisibility(View.GONE);
		}
		
		//Contact
		// Typeface, sizes and colours are read again on every resume, so changes made in
		// SettingsActivity show on return.
		mTypeface = mSP.getDetailTypeface(this);
		// The contact is queried again on every resume, so changes made in the system editor
		// opened by the Edit button appear on return.
		ContactDetail detail = getContactDetail(getIntent().getStringExtra(Intent.EXTRA_UID));
		showContactDetail(detail);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		if(mAdLayout != null)
		{
			mAdLayout.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Click handler for the custom title: the back view closes this screen, the settings view
	 * opens SettingsActivity, and any other view is ignored.
	 */
	public void onClick(View v)
	{
		if(v.getId() == R.id.textViewBack)
		{
			finish();
		}
		else if(v.getId() == R.id.textViewSetting)
		{
			Intent settings = new Intent(ShowContactActivity.this, SettingsActivity.class);
			startActivity(settings);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 1 opens the contact in the system viewer and id 0 opens settings;
		// onMenuItemSelected switches on these same ids.
		menu.add(0, 1, 0, R.string.show_other).setIcon(android.R.drawable.ic_menu_set_as);
		menu.add(0, 0, 0, R.string.setting).setIcon(android.R.drawable.ic_menu_preferences);
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
        switch (item.getItemId()) 
        {
	        case 0:      		
	    		Intent settings = new Intent(ShowContactActivity.this, SettingsActivity.class);
	    		startActivity(settings);
	            break;
	        case 1:
	        	Intent i = new Intent(Intent.ACTION_VIEW);
	        	// The viewer URI is the Contacts content URI with the id appended as a path
	        	// segment, e.g. an id of 42 gives .../contacts/42.
	        	i.setData(Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString() + "/" + getIntent().getStringExtra(Intent.EXTRA_UID)));
	            startActivity(i);
	            break;
	        default:
	            break;
		}
        return super.onMenuItemSelected(featureId, item);
    }
	
	/**
	 * Reads every Data row of the contact, one row per item such as a name, phone or email, and
	 * sorts them by MIME type into a new ContactDetail. Row kinds not matched below are dropped. A
	 * row that throws while being read is skipped by the catch, so one bad row does not lose the
	 * rest.
	 */
	private ContactDetail getContactDetail(String contactId)
	{
		ContactDetail detail = new ContactDetail();
		//Contact
		Cursor c = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
			      							null,
			      							ContactsContract.Data.CONTACT_ID + " = ?",
			      							new String[]{ contactId },
			      							null);
			
		while(c.moveToNext())
		{
			try
			{
				String mimetype = c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE)); 
				// ContactId is set from any row; the edit and delete buttons use it.
				detail.ContactId = c.getInt(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
			
				if(mimetype.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE))
				{
					detail.DisplayName = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
					//For phonetic
					String phoneticName = "";
					// Family, middle and given phonetic parts are joined with no separator,
					// skipping any that are null; a name with only family and given parts gives
					// those two run together, and a name with none gives an empty string.
					if(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME)) != null)
					{
						phoneticName += c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
					}
					if(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME)) != null)
					{
						phoneticName += c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
					}
					if(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME)) != null)
					{
						phoneticName += c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));
					}
					detail.setPhoneticName(phoneticName);
					// Starred is read only from the name row, so a contact without one keeps
					// ContactDetail's default.
					detail.Starred = c.getInt(c.getColumnIndex(ContactsContract.Data.STARRED));
				}
				else if(mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
				{
					//Phone number
					PhoneContainer phone = new PhoneContainer();
					phone._ID = c.getInt(c.getColumnIndex(ContactsContract.Data._ID));
					phone.Number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phone.Type = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					//Check duplicate
					boolean exist = false;
					// A number already in the list is not added again, so the same number stored
					// in several rows shows once; the match is exact, so two differently written
					// forms of one number both stay.
					for(PhoneContainer p: detail.PhoneList)
					{
						if(p.Number.equals(phone.Number))
						{
							exist = true;
							break;
						}
					}
					if(!exist)
					{
						detail.PhoneList.add(phone);
					}
				}
				else if(mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
				{
					//Email address
					EmailContainer email = new EmailContainer();
					email._ID = c.getInt(c.getColumnIndex(ContactsContract.Data._ID));
					email.Address = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					email.Type = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
					//Check duplicate
					boolean exist = false;
					// Same exact-match de-duplication as for phone numbers, applied to email
					// addresses.
					for(EmailContainer e: detail.EmailList)
					{
						if(e.Address.equals(email.Address))
						{
							exist = true;
							break;
						}
					}
					if(!exist)
					{
						detail.EmailList.add(email);
					}
				}
				else if(mimetype.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE))
				{
					//IM (ignored)
				}
				else if(mimetype.equals(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE))
				{
					//Group (ignored)
				}
				else if(mimetype.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
				{
					//Post Address
					String address = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
					// Only non-empty formatted addresses are kept, and unlike phones and emails
					// they are not de-duplicated.
					if(address != null && address.length() > 0)
					{
						detail.AddressList.add(address);
					}
				}
			}
			catch(Exception e)
			{
				//Skip error
			}
		}
		// Closed only after the loop has read all rows.
		c.close();
		
		return detail;
	}
	
	private void showContactDetail(ContactDetail detail)
	{
		float SCALE = getResources().getDisplayMetrics().density;
		// Sizes from Constants are treated as dp and converted to pixels; adding 0.5 before
		// truncating rounds to the nearest pixel, e.g. 15 at density 1.5 gives 22.5 + 0.5 = 23.
		// The stored char-size setting is the index into both arrays, so it must lie within their
		// range.
		int BUTTON_TEXT_SIZE = (int) (Constants.BUTTON_TEXT_SIZE[mSP.getDetailCharSize()] * SCALE + 0.5f);
		int DETAIL_TEXT_SIZE = (int) (Constants.DETAIL_TEXT_SIZE[mSP.getDetailCharSize()] * SCALE + 0.5f);
		// The label pair colours the section headers (background, text); the other pair colours
		// the page background and all remaining text and buttons.
		int labelBColor = mSP.getLabelBColor();
		int labelCColor = mSP.getLabelCColor();
		int bColor = mSP.getBColor();
		int cColor = mSP.getCColor();
		int textStyle = mSP.getDetailTextStyle();
		
		//Parent
		LinearLayout linearLayoutDetailParent = (LinearLayout)findViewById(R.id.linearLayoutDetailParent);
		linearLayoutDetailParent.setBackgroundColor(bColor);
		
		//Name
		TextView textViewName = (TextView)findViewById(R.id.textViewName);
		textViewName.setText(detail.DisplayName);
		// The name is drawn 5 pixels larger than the detail text size.
		textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE + 5);
		textViewName.setTextColor(cColor);
		textViewName.setTypeface(mTypeface, textStyle);
		
		//Phonetic name
		TextView textViewPhoneticName = (TextView)findViewById(R.id.textViewPhoneticName);
		textViewPhoneticName.setTypeface(mTypeface, textStyle);
		
		//Shown only in Japanese locale
		if(Locale.getDefault().equals(Locale.JAPAN))
		{
			textViewPhoneticName.setText(detail.PhoneticName);
			textViewPhoneticName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
			textViewPhoneticName.setTextColor(cColor);
			if(detail.PhoneticName == null || detail.PhoneticName.length() == 0)
			{
				textViewPhoneticName.setVisibility(View.GONE);
			}
			else
			{
				textViewPhoneticName.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			textViewPhoneticName.setVisibility(View.GONE);
		}
		
		//Child
		View lastView = null;
		LinearLayout linearLayoutDetail = (LinearLayout)findViewById(R.id.linearLayoutDetail);
		// Rows from the previous resume are removed first, so each resume rebuilds the list
		// instead of appending to it.
		linearLayoutDetail.removeAllViews();
		TextView textView;
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        //Number
		if(detail.PhoneList.size() > 0)
		{
			//Header
			textView = (TextView)vi.inflate(R.layout.row_header, null); 
			textView.setText(getString(R.string.number));
			textView.setBackgroundColor(labelBColor);
			textView.setTextColor(labelCColor);
			textView.setTypeface(mTypeface, textStyle);
			linearLayoutDetail.addView(textView);
			//List
			int i = 0;
			for (PhoneContainer phone: detail.PhoneList) 
			{
		    	View v = vi.inflate(R.layout.row_data, null); 
		    	LinearLayout linearLayoutData = (LinearLayout)v.findViewById(R.id.linearLayoutData);
		    	final TextView textViewNumber = (TextView)v.findViewById(R.id.textViewData);
		    	// The number is shown formatted, and the call and SMS handlers below read this
		    	// shown text rather than the stored number.
		    	textViewNumber.setText(PhoneNumberUtils.formatNumber(phone.Number));
		      	textViewNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
		      	textViewNumber.setTextColor(cColor);
		      	textViewNumber.setTypeface(mTypeface, textStyle);
		      	lastView = linearLayoutData;
		      	linearLayoutData.setOnClickListener(new View.OnClickListener() 
				{
		      		@Override
		      		public void onClick(View v)
		      		{
		      			try
		      			{
		      				// ACTION_CALL places the call directly instead of opening the dialer;
		      				// a missing handling app is reported with a toast.
		      				Uri uri = Uri.parse("tel:" + textViewNumber.getText().toString());
							Intent i = new Intent(Intent.ACTION_CALL, uri);
				          	startActivity(i);
		      			}
		      		    catch(ActivityNotFoundException e)
			            {
		      		        Toast.makeText(ShowContactActivity.this, R.string.no_activity, Toast.LENGTH_SHORT).show();
		      		    }
		      		}
		      	});
		      	// Long-press sends an SMS unless the user turned long-click off in the
		      	// preferences.
		      	if(!mSP.disableLongClick())
	      		{
		      		linearLayoutData.setOnLongClickListener(new View.OnLongClickListener() 
		      		{
			      		@Override
			      		public boolean onLongClick(View v)
			      		{
			      			boolean result = false;
			      			try
			      			{
			      				// Hyphens added by formatting are stripped for the SMS address,
			      				// e.g. a shown 090-1234-5678 becomes smsto:09012345678. The press
			      				// counts as handled only when the messaging app was started.
			      				Uri uri = Uri.parse("smsto:" + textViewNumber.getText().toString().replaceAll("-", ""));
								Intent i = new Intent(Intent.ACTION_SENDTO, uri);
					          	startActivity(i);
					          	result = true;
			      			}
			      		    catch(ActivityNotFoundException e)
				            {
			      		        Toast.makeText(ShowContactActivity.this, R.string.no_activity, Toast.LENGTH_SHORT).show();
			      		    }
			      			return result;
			      		}
			      	});
	      		}
		      	//Image
		      	ImageView imageViewIcon = (ImageView)v.findViewById(R.id.imageViewIcon);
		      	imageViewIcon.setImageResource(R.drawable.home);
		      	// The icon defaults to home and switches to mobile when the stored number starts
		      	// with any prefix in Constants.PHONE_PREFIX; the stored number, not the formatted
		      	// text, is tested.
		      	for(String p: Constants.PHONE_PREFIX)
		      	{
		      		if(phone.Number.startsWith(p))
		      		{
		      			imageViewIcon.setImageResource(R.drawable.mobile_phone);
		      			break;
		      		}
		      	}
		      	//Line
		      	ImageView imageViewLine = (ImageView)v.findViewById(R.id.imageViewLine);
		      	// The divider is hidden only under the section's last row; with three numbers,
		      	// rows 0 and 1 show it and row 2 does not.
		      	if(i == detail.PhoneList.size() - 1)
		      	{
		      		imageViewLine.setVisibility(View.GONE);
		      	}
		      	else
		      	{
		      		imageViewLine.setVisibility(View.VISIBLE);
		      	}
		      	linearLayoutDetail.addView(v);
		      	i++;
			}
		}
        
        //Email address
        if(detail.EmailList.size() > 0)
        {
        	//Header
        	textView = (TextView)vi.inflate(R.layout.row_header, null); 
			textView.setText(R.string.eaddress);
			textView.setBackgroundColor(labelBColor);
			textView.setTextColor(labelCColor);
			textView.setTypeface(mTypeface, textStyle);
			linearLayoutDetail.addView(textView);
	      	//List
        	int i = 0;
        	for (EmailContainer email: detail.EmailList) 
        	{
        		View v = vi.inflate(R.layout.row_data, null); 
		      	LinearLayout linearLayoutData = (LinearLayout)v.findViewById(R.id.linearLayoutData);
		      	final TextView textViewAddress = (TextView)v.findViewById(R.id.textViewData);
		      	textViewAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
		      	textViewAddress.setText(email.Address);
		      	textViewAddress.setTextColor(cColor);
		      	textViewAddress.setTypeface(mTypeface, textStyle);
		      	lastView = linearLayoutData;
		      	linearLayoutData.setOnClickListener(new View.OnClickListener() 
				{
		      		@Override
		      		public void onClick(View v)
		      		{
		      			try
		      			{
		      				// Opens a mail composer addressed to the shown address, with a toast
		      				// if no app can handle it.
		      				Uri uri = Uri.parse("mailto:" + textViewAddress.getText().toString());
							Intent i = new Intent(Intent.ACTION_SENDTO, uri);
				          	startActivity(i);
		      			}
		      		    catch(ActivityNotFoundException e)
			            {
		      		        Toast.makeText(ShowContactActivity.this, R.string.no_activity, Toast.LENGTH_SHORT).show();
		      		    }
		      		}
		      	});
		      	//Image
		      	ImageView imageViewIcon = (ImageView)v.findViewById(R.id.imageViewIcon);
		      	imageViewIcon.setImageResource(R.drawable.computer);
		      	// The icon is mobile when the address ends with any domain in
		      	// Constants.CAREER_DOMAINS, and computer otherwise.
		      	for(String p: Constants.CAREER_DOMAINS)
		      	{
		      		if(email != null && email.Address != null && email.Address.endsWith(p))
		      		{
		      			imageViewIcon.setImageResource(R.drawable.mobile_phone);
		      			break;
		      		}
		      	}
		      	//Line
		      	ImageView imageViewLine = (ImageView)v.findViewById(R.id.imageViewLine);
		      	// Same last-row divider rule as for phone numbers.
		      	if(i == detail.EmailList.size() - 1)
		      	{
		      		imageViewLine.setVisibility(View.GONE);
		      	}
		      	else
		      	{
		      		imageViewLine.setVisibility(View.VISIBLE);
		      	}
		      	linearLayoutDetail.addView(v);
		      	i++;
        	}
        }
        
        //Post address
        if(detail.AddressList.size() > 0)
        {
        	//Header
        	textView = (TextView)vi.inflate(R.layout.row_header, null); 
			textView.setText(R.string.paddress);
			textView.setBackgroundColor(labelBColor);
			textView.setTextColor(labelCColor);
			textView.setTypeface(mTypeface, textStyle);
			linearLayoutDetail.addView(textView);
	      	//List
        	int i = 0;
        	for (String address: detail.AddressList) 
        	{
        		View v = vi.inflate(R.layout.row_data, null); 
		      	LinearLayout linearLayoutData = (LinearLayout)v.findViewById(R.id.linearLayoutData);
		      	final TextView textViewAddress = (TextView)v.findViewById(R.id.textViewData);
		      	textViewAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
		      	textViewAddress.setText(address);
		      	textViewAddress.setTextColor(cColor);
		      	textViewAddress.setTypeface(mTypeface, textStyle);
		      	lastView = linearLayoutData;
		      	linearLayoutData.setOnClickListener(new View.OnClickListener() 
				{
		      		@Override
		      		public void onClick(View v)
		      		{
		      			// A tap on a postal address hands the shown text to
		      			// Intents.showSendAddressDialog.
		      			Intents.showSendAddressDialog(ShowContactActivity.this, textViewAddress.getText().toString());
		      		}
		      	});
		      	ImageView imageViewIcon = (ImageView)v.findViewById(R.id.imageViewIcon);
		      	// Postal rows have no type icon, so it is removed from the layout.
		      	imageViewIcon.setVisibility(View.GONE);
		      	//Line
		      	ImageView imageViewLine = (ImageView)v.findViewById(R.id.imageViewLine);
		      	// Same last-row divider rule as the other sections.
		      	if(i == detail.AddressList.size() - 1)
		      	{
		      		imageViewLine.setVisibility(View.GONE);
		      	}
		      	else
		      	{
		      		imageViewLine.setVisibility(View.VISIBLE);
		      	}
		      	linearLayoutDetail.addView(v);
		      	i++;
        	}
        }
        // The last row built, from whichever section came last, moves focus down to the Edit
        // button for key navigation; with no rows, nothing is changed.
        if(lastView != null)
        {
        	lastView.setNextFocusDownId(R.id.buttonEdit);
        }
        
        //Edit button
        Button buttonEdit = (Button)findViewById(R.id.buttonEdit);
        buttonEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
        buttonEdit.setTextColor(cColor);
        buttonEdit.setOnClickListener(new View.OnClickListener() 
		{
          @Override
          public void onClick(View v) 
          {
        	  // Opens the system contact editor on this contact through the contacts authority
        	  // URI, using the ContactId read from the rows.
        	  Intent editActivity = new Intent(Intent.ACTION_EDIT,
        	  Uri.parse("content://com.android.contacts/contacts/" + String.valueOf(detail.ContactId)));
        	  
    		  startActivity(editActivity);
          }
        });
        
        //Delete button
        Button buttonDelete = (Button)findViewById(R.id.buttonDelete);
        buttonDelete.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
        buttonDelete.setTextColor(cColor);
        buttonDelete.setOnClickListener(new View.OnClickListener() 
		{
          @Override
          public void onClick(View v) 
          {
        	  // Deletion asks for confirmation first; the No button has an empty handler, so
        	  // choosing it only closes the dialog.
        	  new AlertDialog.Builder(ShowContactActivity.this)
        	    .setIcon(android.R.drawable.ic_dialog_alert)
        	    .setTitle(R.string.delete)
        	    .setMessage(R.string.delete_message)
        	    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        	    {
        	        @Override
        	        public void onClick(DialogInterface dialog, int whichButton)
        	        {
        	        	// Removes the contact with its raw contacts and data rows, then closes this
        	        	// screen.
        	        	getContentResolver().delete(Uri.parse("content://com.android.contacts/contacts/" + String.valueOf(detail.ContactId)), null, null);
        	        	finish();
        	        }
        	    })
        	    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() 
        	    {
        	        @Override
        	        public void onClick(DialogInterface dialog, int whichButton){}
        	    })
        	    .show(); 
        	  
          }
        });
	}
}
