/*
 * Collects a name, a mobile number and a pass area for a person to add to the current community,
 * then submits them through AgentWaitActBills.addFamily. The name and number can be typed, or
 * filled from a contact picked in the phone book with request 0. The area comes back from
 * DoorAuthorizationAreaActivity with request 9001 and is kept as room ids in selectedArea.
 * initData must run before a save or an area pick, because both use communityId, which it reads
 * from the community saved in CityBill. On success the screen sets result 9002 and closes.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bo.RoomBean;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.List;

public class AddMyFamilyActivity extends BaseActivity implements View.OnClickListener {

	private EditText relationshipInput;
	private RelativeLayout addressLayout;
	/**电话*/
	private RelativeLayout phoneLayout;
	/**保存*/
	private Button saveButton;
	private TextView addressView;
	private ImageView phoneIcon;
	private EditText phoneInput;
	private String communityId;
	private AgentWaitActBills agentBills = new AgentWaitActBills();
	private CityBill cityBill = new CityBill();
	/**
	 * Saving is refused while this is empty; a result for request 9001 sets it to the chosen room ids,
	 * comma-joined.
	 */
	private String selectedArea = "";

	@Override
	protected int getLayoutId() {
		return R.layout.add_family_lay;
	}

	@Override
	protected void initViews() {
		setTitleWithIcon("添加通行人", R.drawable.img_back, R.id.tv_title);
		relationshipInput = (EditText) findViewById(R.id.et_relationship);
		addressLayout = (RelativeLayout) findViewById(R.id.relay_address);
		phoneLayout = (RelativeLayout) findViewById(R.id.relay_phone);
		saveButton = (Button) findViewById(R.id.btn_save);
		addressView = (TextView) findViewById(R.id.tv_address);
		phoneIcon = (ImageView) findViewById(R.id.img_phone);
		phoneInput = (EditText) findViewById(R.id.et_phone);
	}

	@Override
	protected void initListeners() {
		addressLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		phoneIcon.setOnClickListener(this);
		// Inserts spaces so the number reads in groups of 3, 4 and 4. Typing the third digit turns
		// "138" into "138 ", and the eighth character, counting that space, turns "138 1234" into
		// "138 1234 ". The setText call fires this watcher again, but the new lengths 4 and 9
		// match neither case, so it does not loop.
		phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                String str = charSequence.toString();
                String str2 = str.substring(start);
                String account = phoneInput.getText().toString();
                if (str.length() == 3 || str.length() == 8) {
                    // substring(start) is the text from the change point on. After deleting back
                    // to 3 or 8 characters it is empty, so no space is added again and the user
                    // can erase past a group boundary.
                    if (!StringUtils.isEmpty(str2)) {
                        str += " ";
                        phoneInput.setText(str);
                        phoneInput.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

	@Override
	protected void initData() {
		communityId = cityBill.getCommunity(getApplicationContext()).getId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_phone:
				Uri uri = ContactsContract.Contacts.CONTENT_URI;
				Intent intent = new Intent(Intent.ACTION_PICK,uri);
				// Request code 0 sends the picked contact to the first case of onActivityResult.
				startActivityForResult(intent,0);
				break;

			case R.id.btn_save:
				String name = relationshipInput.getText().toString().trim();
				// The spaces added by the watcher are stripped, so "138 1234 5678" is sent as
				// 13812345678.
				String phone = phoneInput.getText().toString().trim().replaceAll(" ","");
				// The checks run in the order name, phone, area; the first empty one shows its
				// toast and nothing is sent.
				if(StringUtils.isEmpty(name)) {
					StringUtils.showToast(getApplicationContext(), "请输入被添加人的名称");
					break;
				}
				if(StringUtils.isEmpty(phone)) {
					StringUtils.showToast(getApplicationContext(), "请输入被添加人的手机号码");
					break;
				}
				if(StringUtils.isEmpty(selectedArea)) {
					StringUtils.showToast(getApplicationContext(), "请选择通行区域");
					break;
				}
				agentBills.addFamily(getApplicationContext(), communityId, name, phone, selectedArea, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        StringUtils.showToast(getApplicationContext(), "添加成功");
                        // Result code 9002 is handed back to the caller in place of RESULT_OK.
                        setResult(9002);
                        finish();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        StringUtils.showToast(getApplicationContext(), s);
                    }
                });
				break;
			case R.id.relay_address:
				// The area picker lists the rooms of the current community.
				intent = new Intent();
				intent.setClass(this, DoorAuthorizationAreaActivity.class);
				intent.putExtra("groupId", communityId);
				startActivityForResult(intent, 9001);
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:      //处理电话簿返回的结果
				// The result code is not checked, so a cancelled pick is caught only because it
				// arrives with no data.
				if(data == null){
					return;
				}
				String[] contact = readContact(data.getData());// 读取手机联系人姓名和联系方式
				// contact[1] stays null when the contact has no row in the Phone table.
				phoneInput.setText(contact[1]);
				phoneInput.setSelection(phoneInput.getText().toString().length());
				relationshipInput.setText(contact[0]);
				relationshipInput.setSelection(relationshipInput.getText().toString().length());
				break;
			case 9001:
				if (resultCode == RESULT_OK) {
					StringBuilder ids = new StringBuilder();
					// A separator is written only once the buffer holds text, so rooms with ids 12
					// and 15 give "12,15" with no leading comma.
					for (RoomBean.CommunityHouseQueryVO room : (List<RoomBean.CommunityHouseQueryVO>) data.getSerializableExtra("resultList")) {
						ids.append(ids.length() > 0 ? "," : "").append(room.getId());
					}
					selectedArea = ids.toString();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 读取手机联系人姓名和联系方式
	 * @param uri
	 * @return
	 */
	private String[] readContact(Uri uri){
		// Index 0 gets the display name from the picked contact row. Index 1 gets the first number
		// found by a second query on the Phone table, matched on that contact's _ID.
		String[] contact = new String[2];
		//得到ContentResolver对象
		ContentResolver cr = getContentResolver();
		//取得电话本中开始一项的光标
		Cursor cursor = cr.query(uri, null,null, null, null);
		if (cursor != null) {
			// Only the first row behind the picked URI is read.
			cursor.moveToFirst();
			// 取得联系人姓名
			int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			contact[0] = cursor.getString(nameFieldColumnIndex);
			//取得电话号码
			String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ "=?",
					new String[]{ContactId}, null);
			if(phone != null){
				if (phone.moveToFirst()) {
					contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				// The phone cursor is closed before the contact cursor, and both are closed before
				// the array is returned.
				phone.close();
			}
			cursor.close();
		}else{
			return null;
		}
		return contact;
	}

}
