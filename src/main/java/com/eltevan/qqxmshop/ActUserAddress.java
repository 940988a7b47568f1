/*
 * Lists the delivery addresses for the employeeno held by AppQqxmshop and shows their default
 * address in a header, reloading both on background threads each time the activity starts. Worker
 * threads do the fetches and post message codes to mHandler, which runs on the main thread,
 * toggles the loading indicator and fills the views through setData and setDefaultData. When the
 * launching intent's type is "1", tapping a row returns that address to the caller; otherwise a
 * tap opens a bottom menu to make the row the default, edit it or delete it. The fields index,
 * item and deliveryaddressid carry the tapped row and current default between the menu callbacks
 * and the server calls.
 */
package com.eltevan.qqxmshop;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevan.qqxmshop.adapter.UserAddressListAdapter;
import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.api.cs.searchUserAddressList;
import com.eltevan.qqxmshop.api.vo.AddressItem;
import com.eltevan.qqxmshop.ctrl.DialogBasic;
import com.eltevan.qqxmshop.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

public class ActUserAddress extends ActBase {
	
	TextView tvUserName;
	TextView tvPhoneNum;
	TextView tvAddress;
	View llUser;
	
	ListView lvList;
	ImageView ivAdd;
	
	/**
	 * Set while a delete action is in progress; while true, the select-mode row click and the
	 * set-default action do nothing. Every button of the dialog that delete opens clears it again.
	 */
	boolean bShow = false;
	/**
	 * Mode taken from the intent's "type" extra: "1" means an address is being picked, and any
	 * other value, including the empty default when there are no extras, means the list is being
	 * managed.
	 */
	String sType = "";
	
	/**
	 * Position of the row last tapped in manage mode; the menu actions read it later to pick the
	 * row out of arAddress.
	 */
	int index;
	/**
	 * Address the current menu action works on, copied from arAddress at index when the action is
	 * chosen, then read again inside the dialog and worker callbacks.
	 */
	AddressItem item = null;
	/**
	 * Id of the address shown as default, or empty when there is none; delete compares each row
	 * against it to refuse removing the default.
	 */
	String deliveryaddressid;
	searchUserAddressList UserAddressList;
	UserAddressListAdapter adapter;
	publicClass getDefault;
	/**
	 * Replaced by the fetched list in setData, and the adapter is built on this same list, so a
	 * removal shows once notifyDataSetChanged is called.
	 */
	ArrayList<AddressItem> arAddress = new ArrayList<AddressItem>();
	/**
	 * Built anew on each showPopup call that finds no menu showing; a call while it is showing
	 * only dismisses it.
	 */
	PopupWindow PopMenu;
	View view;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_address);
		
		initTitle(true, false, 
				getResources().getString(R.string.msg_receive_address_title), ActUserAddress.this);
		initAdd(ActUserAddress.this, getResources().getString(R.string.msg_add_address_title));
		
		llUser = findViewById(R.id.ll_user_add);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		
		// With no extras, sType stays empty and the screen runs in manage mode.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			sType = bundle.getString("type");
		}
		
		// Empty-state layout, made visible by ThreadGetData when no addresses come back and hidden
		// again when some do.
		view = findViewById(R.id.ll_empty);
		lvList = (ListView)findViewById(R.id.lv_list);
	    //设置监听器
	    ivAdd = (ImageView)findViewById(R.id.iv_goto_add);
	    ivAdd.setOnClickListener(btnClickListener);
	    tvAdd.setOnClickListener(btnClickListener);
	}
	
	//按钮监听
	private OnClickListener btnClickListener = new OnClickListener()
    {
        // Both the image and the title text open the add-address screen with type "0"; the new
        // entry appears on return because onStart fetches the list again.
        public void onClick(View v)
        {
            switch (v.getId())
            {
            	case R.id.iv_goto_add:
                case R.id.tv_add:
                    Bundle bundle = new Bundle();
    				bundle.putString("type", "0");
    				Intent intent = new Intent(ActUserAddress.this, ActAddAddress.class); 
    				intent.putExtras(bundle);
    				ActUserAddress.this.startActivity(intent);
                    break;
                default:
                	break;
            }
        }
    };
    
    private OnItemClickListener ItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The chosen address goes back under the key "address" as a Serializable with
			// RESULT_OK, and the activity finishes so the caller receives it.
			if(!bShow) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", arAddress.get(position));
				Intent intent = new Intent(ActUserAddress.this, ActOrderSubmit.class);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
    };
    
    @Override
	protected void onStart() {
		super.onStart();
		// Sent on every start, including the return from the add or edit screen, so both the list
		// and the default header are refreshed each time.
		mHandler.sendEmptyMessage(HandlerMsg.GET_DATA);
		mHandler.sendEmptyMessage(HandlerMsg.GET_DEFAULT_ADD);
	}

    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) { // handle message
			switch (msg.what) {
			case HandlerMsg.SHOW_LOADING:
				showLoading(ActUserAddress.this, "");
				break;
			case HandlerMsg.HIDE_LOADING:
				hideLoading();
				break;
			case HandlerMsg.GET_DATA:
				ThreadGetData getData = new ThreadGetData();
				getData.start();
				break;
			case HandlerMsg.SET_DATA:
				setData();
				break;
			case HandlerMsg.GET_DEFAULT_ADD:
				ThreadGetDefaultData getDefaultData = new ThreadGetDefaultData();
				getDefaultData.start();
				break;
			case HandlerMsg.SET_DEFAULT_ADD:
				setDefaultData();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Fetches the address list off the main thread. A null or empty result shows the empty view
	 * and stops without SET_DATA, keeping the previous adapter; an exception also stops. The
	 * finally block hides the loading indicator in every case, and on success SET_DATA is posted
	 * only after UserAddressList is assigned, so setData reads the fresh result.
	 */
	public class ThreadGetData extends Thread {
		public void run() {
			mHandler.sendEmptyMessage(HandlerMsg.SHOW_LOADING);
			try {
				UserAddressList = searchUserAddressList.getInstance(14,
						AppQqxmshop.getInstance().employeeno);
				if (UserAddressList == null || UserAddressList.size() <= 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.setVisibility(View.VISIBLE);
						}
					});
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					return;
				}
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
				return;
			} finally {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.GONE);
				}
			});
			mHandler.sendEmptyMessage(HandlerMsg.SET_DATA);
		}
	}
    
	@SuppressLint("HandlerLeak")
	private void setData() {
		// The adapter is rebuilt around the new list on each load rather than updated.
		arAddress = UserAddressList.getList();
		adapter = new UserAddressListAdapter(ActUserAddress.this, arAddress);
		lvList.setAdapter(adapter);
		// In select mode a tap returns the row; otherwise the tap records its position and opens
		// the action menu, passing llUser so the menu can attach to this window.
		if(TextUtils.equals(sType, "1")) {
			lvList.setOnItemClickListener(this.ItemClickListener);
		} else {
			lvList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					index = position;
					showPopup(llUser);
				}
			});
		}
		
	}
	
	/**
	 * Fetches the default address; when getObject returns null it stops without SET_DEFAULT_ADD,
	 * so the header keeps its previous text. It posts only HIDE_LOADING and leaves SHOW_LOADING to
	 * the list thread.
	 */
	public class ThreadGetDefaultData extends Thread {
		
		public void run() {
			try {
				getDefault = publicClass.getInstance(42,
						AppQqxmshop.getInstance().employeeno);
				if (getDefault.getObject() == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
					return;
				}
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
				ex.printStackTrace();
				return;
			} finally {
				mHandler.sendEmptyMessage(HandlerMsg.HIDE_LOADING);
			}
			mHandler.sendEmptyMessage(HandlerMsg.SET_DEFAULT_ADD);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void setDefaultData() {
		// Called from the handler, already on the main thread, so runOnUiThread runs the block at
		// once.
		final Map<String, Object> obj = getDefault.getObject();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A deliveryaddressid equal to this fixed string takes the else branch: the header
				// is cleared, a placeholder text is shown, and deliveryaddressid becomes empty so
				// no row matches it on delete.
				if(!"1999999999".equals((String) obj.get("deliveryaddressid"))) {
					// 如果当前默认收货地址，则显示当前默认收获地址，出现唯一值，则表示当前客户没有默认值
					tvUserName.setText((String) obj.get("customer"));
					tvPhoneNum.setText((String) obj.get("telephone"));
					tvAddress.setText((String) obj.get("deliveryaddressname"));
					deliveryaddressid = (String) obj.get("deliveryaddressid");
				} else {
					tvUserName.setText("");
					tvPhoneNum.setText("");
					tvAddress.setText("暂无默认地址");
					deliveryaddressid = "";
				}
			}
		});
	}
	
	/**
	 * Toggles the row action menu: if it is showing it is dismissed; otherwise a thread is started
	 * whose only work is posting the menu build to the main thread, where views may be created.
	 * Each action closes the menu first.
	 */
	protected void showPopup(View v) {
		if (PopMenu != null && PopMenu.isShowing()) {
			PopMenu.dismiss();
			return;
		} else {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout llPopup = (LinearLayout) LayoutInflater
										.from(ActUserAddress.this).inflate(
												R.layout.dialog_menu, null);
								TextView tvDefault = (TextView) llPopup
										.findViewById(R.id.tv_default);
								TextView tvEdit = (TextView) llPopup
										.findViewById(R.id.tv_edit);
								TextView tvDel = (TextView) llPopup
										.findViewById(R.id.tv_delete);
								TextView tvCancel = (TextView) llPopup
										.findViewById(R.id.tv_cancel);
								tvDefault.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										PopMenu.dismiss();
										// Skipped while a delete is in progress. On confirm, a
										// worker thread asks the server to make item the default;
										// when "success" is "true" the header shows item and
										// deliveryaddressid follows it, and in both cases the
										// server's msg is toasted.
										if (!bShow) {
											item = arAddress.get(index);
											String msg = getResources().getString(R.string.msg_default_addres_title);
											new DialogBasic.Builder(ActUserAddress.this)
											.setTitle(R.string.msg_dialog_title)
											.setMessage(msg)
											.setPositiveButton(R.string.filed_dialog_ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													new Thread() {
														@Override
														public void run() {
															
															publicClass order = publicClass.getInstance(46, AppQqxmshop
																	.getInstance().employeeno, item.getAddressid());
															// A null result leaves the header unchanged and
															// shows no message.
															if (order.getObject() != null) {
																final Map<String, Object> obj = order.getObject();
																if(((String)obj.get("success")).equals("true")) {
																	runOnUiThread(new Runnable() {
																		
																		@Override
																		public void run() {
																			Utils.ShowToast(getApplicationContext(), (String)obj.get("msg"));
																			tvUserName.setText(item.getUserName());
																			tvPhoneNum.setText(item.getTelephone());
																			tvAddress.setText(item.getAddressname());
																			deliveryaddressid = item.getAddressid();
																		}
																	});
																	
																} else {
																	runOnUiThread(new Runnable() {
																		
																		@Override
																		public void run() {
																			Utils.ShowToast(getApplicationContext(), (String)obj.get("msg"));
																		}
																	});
																}
															}
														}
													}.start();
												}
											})
											// 设置否定年按钮的显示内容和监听
											.setNegativeButton(
											R.string.filed_dialog_cancel,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											}).show();
										}
									}
								});
								tvDel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										PopMenu.dismiss();

										// Set before the check so row taps and set-default stay
										// inactive until the dialog that follows is closed by one
										// of its buttons.
										bShow = true;
										item = arAddress.get(index);
										// If the tapped row's id equals deliveryaddressid, the row
										// is the current default, so an error dialog is shown
										// instead of the delete confirmation.
										if(!item.getAddressid().equals(deliveryaddressid)) {
											final String msg = getResources().getString(R.string.msg_delete_addres_title);
											new DialogBasic.Builder(ActUserAddress.this)
											.setTitle(R.string.msg_dialog_title)
											.setMessage(msg)
											.setPositiveButton(R.string.filed_dialog_ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													bShow = false;
													new Thread() {
														@Override
														public void run() {
															addOrder order = addOrder.getInstance(45, AppQqxmshop
																	.getInstance().employeeno, item.getAddressid(), false);
															if (order.getObject() != null) {
																final Map<String, Object> obj = order.getObject();
																if(((String)obj.get("success")).equals("true")) {
																	// The row is removed from the same list the adapter
																	// holds, then the adapter is notified on the main
																	// thread so the ListView redraws without it.
																	arAddress.remove(index);
																	runOnUiThread(new Runnable() {
																		
																		@Override
																		public void run() {
																			Utils.ShowToast(getApplicationContext(), (String)obj.get("msg"));
																			adapter.notifyDataSetChanged();
																		}
																	});
																	
																} else {
																	runOnUiThread(new Runnable() {
																		
																		@Override
																		public void run() {
																			Utils.ShowToast(getApplicationContext(), (String)obj.get("msg"));
																		}
																	});
																}
															}
														}
													}.start();
												}
											})
											// 设置否定年按钮的显示内容和监听
											.setNegativeButton(
											R.string.filed_dialog_cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													bShow = false;
												}
											}).show();
										} else {
											// 显示错误窗口
											new DialogBasic.Builder(ActUserAddress.this, true)
							         		.setTitle(R.string.filed_shortcut_title)
							                .setMessage("不能删除默认地址")
											.setPositiveButton(R.string.btn_know, 
							                		new DialogInterface.OnClickListener() {
							                    @Override
							                    public void onClick(DialogInterface dialog, int which) {
							                    	bShow = false;
							                    }
							                }).show();
										}
									}
								});
								// Opens the add-address screen in edit mode, type "1", with the
								// row passed under "item"; the edits show after return because
								// onStart reloads the list.
								tvEdit.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										PopMenu.dismiss();
										item = arAddress.get(index);
										Bundle bundle = new Bundle();
										bundle.putString("type", "1");
										bundle.putSerializable("item", item);
										Intent intent = new Intent(ActUserAddress.this, ActAddAddress.class);
										intent.putExtras(bundle);
										ActUserAddress.this.startActivity(intent);
									}
								});

								tvCancel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										PopMenu.dismiss();
									}
								});

								PopMenu = new PopupWindow(ActUserAddress.this);
								// A background drawable is set so that, together with
								// outside-touchable and focusable, a touch outside the menu
								// dismisses it.
								PopMenu.setBackgroundDrawable(new BitmapDrawable());
								PopMenu.setWidth(LayoutParams.MATCH_PARENT);
								PopMenu.setHeight(LayoutParams.WRAP_CONTENT);
								PopMenu.setOutsideTouchable(true);
								PopMenu.setFocusable(true);
								PopMenu.update();
								PopMenu.setContentView(llPopup);

								Rect rect = new Rect();
								getWindow().getDecorView().getWindowVisibleDisplayFrame(
										rect);
								// Gravity.BOTTOM with zero offsets places the menu at the bottom
								// edge of the window; v only supplies that window.
								PopMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			thread.start();
		}
	}
}
