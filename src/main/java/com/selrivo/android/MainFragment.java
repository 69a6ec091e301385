/*
 * Shows the activity's latest magazine issue and drives its buy, download, read, cancel and delete
 * actions. The activity supplies the issue. updateMagazine fills the title, info, description and
 * cover, then calls updateButtons. updateButtons derives the button state from whether a download
 * is running, whether the PDF exists on disk, and the free or purchased state held in the data
 * store. onClick dispatches by the tapped view to the billing helper, the activity's download
 * queue, the PDF viewer or a background delete task. Billing callbacks and server replies store
 * purchases or payments and then refresh the buttons, while cover image changes rebuild a blurred
 * activity background.
 */
package com.selrivo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.artifex.mupdf.AsyncTask;
import com.selrivo.android.api.MagazineApiWrapper;
import com.selrivo.android.config.SettingsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kr.co.telredex.magazine.common.constants.BTConstants;
import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.inapp.util.IabHelper;
import kr.co.telredex.magazine.common.inapp.util.IabResult;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.model.PaymentDataModel;
import kr.co.telredex.magazine.common.server.api.domain.Request;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;
import kr.co.telredex.magazine.common.util.ConfigUtils;
import kr.co.telredex.magazine.common.util.Directory;
import kr.co.telredex.magazine.common.util.ImageUtils;
import kr.co.telredex.magazine.common.util.Utils;
import kr.co.telredex.magazine.common.widget.BTImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fragment is its own click listener for the three buttons and the cover, the image-change
 * listener for the cover, and the listener for replies sent through mRequest, so each of those
 * callbacks dispatches on the view, image or request code it receives.
 */
public class MainFragment extends Fragment implements View.OnClickListener, BTImageView.OnImageChangeListener, Request.OnResponseListener
{
	Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * Set only in onAttach, whose cast means the fragment can only be attached to a MainActivity;
	 * any other activity throws ClassCastException there. updateButtons returns early while it is
	 * still null.
	 */
	MainActivity mActivity;
	Request mRequest;
	/**
	 * Created lazily by the payment-list reply in onResponse, kept free of duplicate payment ids,
	 * and searched by store code in getPayment.
	 */
	List<PaymentDataModel> mPaymentList;
	
	Button mBtnRegularSubscription, mBtnSubscribeReadOrDown, mBtnCancelOrDelete;
	BTImageView mIvCover;
	ProgressBar mProgress;
	LinearLayout mLlDescriptionContainer;
	TextView mTvTitle, mTvInfo, mTvDescription;
	View mLayoutBtnContainer, mLayoutLogoContainer;

	/**
	 * True only after billing setup has succeeded and false after a failed setup; while false,
	 * onClick refuses per-issue purchases and queryInventory does nothing.
	 */
	boolean mIabSetup;
	IabHelper mHelper;
	Boolean misquerySkuDetails = false;
	
	public MainFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = (MainActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getArguments();
		
		// onClick and updateButtons read free, purchased and price state from dataStore, so they
		// throw NullPointerException if they run before these singletons are fetched here.
		settings = SettingsManager.get();
		dataStore = MaximDataStore.get();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		
		mLlDescriptionContainer = (LinearLayout)view.findViewById(R.id.ll_description_container);
		mBtnRegularSubscription = (Button)view.findViewById(R.id.btn_regular_subscribe);
		mBtnSubscribeReadOrDown = (Button)view.findViewById(R.id.btn_subscribe_read_or_down);
		mBtnCancelOrDelete = (Button)view.findViewById(R.id.btn_delete_or_cancel);
		
		mIvCover = (BTImageView)view.findViewById(R.id.iv_cover);
		mProgress = (ProgressBar)view.findViewById(R.id.progress);
		mTvTitle = (TextView)view.findViewById(R.id.tv_title);
		mTvInfo = (TextView)view.findViewById(R.id.tv_info);
		mTvDescription = (TextView)view.findViewById(R.id.tv_description);
		mLayoutBtnContainer = view.findViewById(R.id.layout_btn_container);
		mLayoutLogoContainer = view.findViewById(R.id.layout_logo_container);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		mIvCover.setOnImageChangeListener(this);
		
		mBtnRegularSubscription.setOnClickListener(this);
		mBtnSubscribeReadOrDown.setOnClickListener(this);
		mBtnCancelOrDelete.setOnClickListener(this);
		mIvCover.setOnClickListener(this);
		
		// The 0 to 100 range matches the download percentage passed to setProgress in
		// updateProgress.
		mProgress.setMax(100);
		mProgress.setProgress(0);

		// Sizing reads the activity's window and display, so it depends on mActivity, which
		// onAttach has already set before the view is created.
		resizingView();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Replies to requests made through this object come back to onResponse on this fragment.
		mRequest = new Request(this);
		mRequest.setProgressDialog(true, getActivity());
		
		log.debug("Creating IAB helper.");
		mHelper = new IabHelper(getActivity());
		log.debug("Starting setup.");
		// On failure the flag stays false and updateButtons runs so the buttons reflect missing
		// billing; a response code of 3 ends silently, and any other failure is shown to the user
		// through complain.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(IabResult result)
			{
				log.debug("Setup finished.");
				log.debug("in-app setup: result={}", result);

				if (!result.isSuccess())
				{
					mIabSetup = false;
					updateButtons();
					
					if (result.getResponse() == 3)
					{
						return;
					}
					
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
				{
					return;
				}

				// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
				log.debug("Setup successful. Querying inventory.");
				// Owned purchases are queried through mGotInventoryListener, which stores them in
				// dataStore; mIabSetup is set only after the query has been started.
				mHelper.queryInventoryAsync(mGotInventoryListener);
				mIabSetup = true;
			}
		});
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	private MaximDataStore dataStore;

	@Override
	public void onClick(View v)
	{
		// Every click works on the activity's latest magazine, not on state kept in this fragment;
		// without one, only a toast is shown.
		MagazineDataModel data = mActivity.getLatestMagazineDataModel();
		if (data == null)
		{
			Utils.showToast("Magazine not found.");
			return;
		}
		
		// These two flags and the existence of pdfFile decide the branch below, in the same way
		// updateButtons decides the labels.
		boolean isFree = dataStore.isFree(data);
		boolean isPurchased = dataStore.isPurchased(data);
		String productId = data.getStoreCode();
		
		String src = mActivity.getProviderUtils().getContentPath(data);
		final File pdfFile = mActivity.getProviderUtils().getContentFile(data);
		if (v == mBtnRegularSubscription)
		{
			// Launches a subscription flow with a fixed product id; the result arrives in
			// mPurchaseFinishedListener, and NullPointerException or IllegalStateException from
			// the helper is caught and ignored.
			IabHelper helper = mHelper;
			if (helper != null)
			{
				try
				{
					helper.launchSubscriptionPurchaseFlow(
							getActivity(), "test_sub_1month", mPurchaseFinishedListener);
				}
				catch (NullPointerException ex)
				{
				}
				catch (IllegalStateException e)
				{
				}
			}
		}
		else if (v == mBtnSubscribeReadOrDown || v == mIvCover)
		{
			// Both the main button and the cover lead here; an existing local file always opens
			// the viewer, whatever the free or purchased state.
			if (pdfFile.exists())
			{
				mActivity.startPdfViewer(src, data.getTitle(), true);
			}
			else if (!isFree && !isPurchased)
			{
				try
				{
					// A paid issue can only be bought after billing setup has succeeded; otherwise
					// an error dialog is shown and the return also skips the updateButtons call at
					// the end.
					if (!mIabSetup && !isFree)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setCancelable(true);
						builder.setMessage(R.string.inapp_billing_error);
						builder.show();
						return;
					}
					
					// The issue's store code serves as the product id, and a finished purchase is
					// handled by mPurchaseFinishedListener.
					mHelper.launchPurchaseFlow(getActivity(), productId, mPurchaseFinishedListener);
				}
				catch (NullPointerException e)
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Free or already purchased issues are downloaded only when the download service
				// is bound, the device is online and no other download runs; each failed check
				// shows a toast and returns without refreshing the buttons.
				if (!mActivity.isServiceConnected())
				{
					Utils.showToast(R.string.please_wait_until_service_connected);
					return;
				}
				else if (!Utils.isOnline())
				{
					Utils.showToast(R.string.toast_no_network_connection);
					return;
				}
				else if (mActivity.isDownloading())
				{
					Utils.showToast(R.string.downloading);
					return;
				}
				else
				{
					final MagazineDataModel latestMagazine = data;
					// 2: mobile network, 1: wifi
					int type = Utils.getNetworkConnectionType();
					// Defaults to false, so the mobile-data prompt appears until the user ticks
					// its checkbox and confirms.
					boolean flagNoMoreAlert = ConfigUtils.getInstance().getBooleanConfig("key_mobile_network_alert", false);
					// Example: on mobile data with the flag false the dialog appears; with the
					// flag true the next branch enqueues at once, because being online was checked
					// above.
					if (type == BTConstants.NETWORK_MOBILE && !flagNoMoreAlert)
					{
						final CheckBox checkbox = new CheckBox(getActivity());
						checkbox.setText(R.string.mobile_data_alert_checkbox_title);
						
						AlertDialog dialog = new AlertDialog.Builder(getActivity())
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(android.R.string.dialog_alert_title)
								.setMessage(R.string.mobile_data_alert_message)
								.setView(checkbox)
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										ConfigUtils.getInstance().addConfig("key_mobile_network_alert", checkbox.isChecked());
										// Only the positive button stores the checkbox and
										// enqueues the issue; choosing no leaves nothing queued
										// and the flag unchanged.
										mActivity.addMagazineDownloadList(latestMagazine);
									}
								})
								.setNegativeButton(android.R.string.no, null)
								.create();
						if (!dialog.isShowing())
						{
							dialog.show();
						}
					}
					else if (type == BTConstants.NETWORK_WIFI || (flagNoMoreAlert && Utils.isOnline()))
					{
						mActivity.addMagazineDownloadList(latestMagazine);
					}
					else
					{
						// Reached when the connection is neither mobile nor Wi-Fi and the prompt
						// is still on.
						Utils.showToast(R.string.toast_no_network_connection);
						return;
					}
				}
			}
			// Runs right after enqueueing or after showing the dialog, before the user answers it;
			// the dialog's positive button does not refresh the buttons itself.
			updateButtons();
		}
		else if (v == mBtnCancelOrDelete)
		{
			// With a local file this button deletes the issue after confirmation; without one it
			// cancels the running download in the else branch.
			if (pdfFile.exists())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.title);
				builder.setMessage(R.string.delete_contents);
				builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// File and provider work runs on a background thread while a
						// non-cancelable progress dialog covers the screen.
						new AsyncTask<Void, Void, Void>()
						{
							ProgressDialog mDialog;
							
							@Override
							protected void onPreExecute()
							{
								super.onPreExecute();
								showDialog();
							}
							
							@Override
							protected Void doInBackground(Void... params)
							{
								// The content path is cut to its last segment, the document name;
								// a path without a slash is kept whole. Example:
								// "/data/issues/may.pdf" gives "may.pdf", and a title "May" then
								// clears the saved key "May_page_may.pdf".
								String path = mActivity.getProviderUtils().getContentPath(mActivity.getLatestMagazineDataModel());
								int idx = path.lastIndexOf('/');
								if (idx != -1)
								{
									path = path.substring(idx+1);
								}
								String documentName = new String(path);
								String title = mActivity.getLatestMagazineDataModel().getTitle();
								ConfigUtils.getInstance().remove(title + "_page_" + documentName);
								
								// 북마크파일 정보 삭제
								String filesDirPath = Directory.getInternalFilesDirPath();							
								// The whole file is read as one JSON object, the key for this
								// document is removed, and the file is rewritten in full; a parse
								// or I/O error is only logged and the rest of the deletion still
								// runs.
								File file = new File(filesDirPath, "bookmark");
								if (file.exists())
								{
									try
									{
										StringBuilder sb = new StringBuilder();
										FileReader in = new FileReader(file);
										BufferedReader reader = new BufferedReader(in);
										String line;
										while ((line = reader.readLine()) != null)
										{
											sb.append(line);
											sb.append('\n');
										}
										reader.close();
										String data = sb.toString();
										JSONObject json = new JSONObject(data);
										json.remove(documentName);
										data = json.toString();
										FileOutputStream out = new FileOutputStream(file);
										out.write(data.getBytes());
										out.close();
									}
									catch (JSONException e)
									{
										log.error("failed", e);
									}
									catch (IOException e)
									{
										log.error("failed to read file. file={}", file, e);
									}
								}
								else
								{
									log.warn("file not exists. file={}", file);
								}
								
								// Deletes the entire parent folder of the local content file, not
								// only the file, and then removes the issue's record from the
								// provider.
								String localContentPath = Utils.getLocalContentFilePath(mActivity.getLatestMagazineDataModel());
								File localFile = new File(localContentPath);
								if (localFile.getParentFile().exists())
								{
									Utils.deleteAll(localFile.getParentFile().getAbsolutePath());
								}

								mActivity.getProviderUtils().removeData(mActivity.getLatestMagazineDataModel().getMagazineIdx());
								
								// Publishing progress runs onProgressUpdate on the UI thread,
								// which closes the dialog and refreshes the buttons once the files
								// are gone; onPostExecute then refreshes the drawer item.
								publishProgress(params);
								return null;
							}
							
							@Override
							protected void onProgressUpdate(Void... values)
							{
								dismissDialog();
								updateButtons();
							}
							
							@Override
							protected void onPostExecute(Void result)
							{
								super.onPostExecute(result);
								dismissDialog();
								mActivity.mNavigationDrawerFragment.selectedItemUpdated();
							}
							
							@Override
							protected void onCancelled(Void result)
							{
								super.onCancelled(result);
								dismissDialog();
							}
							
							// Both helpers check the dialog state, so the second dismiss from
							// onPostExecute does nothing, and the dialog is built at most once per
							// task.
							void dismissDialog()
							{
								if (mDialog != null && mDialog.isShowing())
									mDialog.dismiss();
							}
							
							void showDialog()
							{
								if (mDialog == null)
								{
									mDialog = new ProgressDialog(mActivity);
									mDialog.setIcon(android.R.drawable.ic_dialog_alert);
									mDialog.setMessage(Utils.getString(R.string.please_wait));
									mDialog.setCancelable(false);
								}

								if (mDialog != null && !mDialog.isShowing())
									mDialog.show();
							}
						}.execute();
					}
				});
				builder.setNegativeButton(android.R.string.no, null);
				builder.create().show();
			}
			else
			{
				// Without a local file this button is only visible while a download runs, where
				// updateButtons labels it Cancel, so this drops the queued download and refreshes
				// the buttons.
				mActivity.removeMagazineDownloadList();
				updateButtons();
			}
		}
	}

	@Override
	public void onImageChange(ImageView imageView)
	{
		log.debug("");
		
		// Only changes to the cover rebuild the activity background, and the outcome is only
		// logged.
		if (mIvCover == imageView)
		{
			if (setBackground(mIvCover.getDrawable()))
			{
				log.debug("success...");
			}
			else
			{
				log.debug("fail...");
			}
		}
	}

	@Override
	public void onResponse(int reqCode, JSONObject request, JSONObject response, JSONArray responseList)
	{
		log.debug("[RAY] " + reqCode + ", " + request + ", " + response + ", " + responseList);
		
		switch (reqCode)
		{
			// payment list
			case 3:
				// A missing reply or a nonzero result code returns early without touching the list
				// or the buttons.
				if (response == null)
				{
					log.debug("reqCode: " + reqCode + " / ...");
					return;
				}
				
				if (Request.getResultCode(response) != 0)
				{
					log.debug("### // message: " + Request.getResultMessage(response));
					return;
				}
				
				try
				{
					if (mPaymentList == null)
					{
						mPaymentList = new ArrayList<PaymentDataModel>();
					}
					
					PaymentDataModel parse;
					JSONObject obj;
					
					// A null responseList throws here and is caught by the NullPointerException
					// handler below; entries parsed before any failure stay in the list, and
					// updateButtons still runs afterwards.
					for (int i = 0; i < responseList.length(); i++)
					{
						obj = responseList.getJSONObject(i);
						log.info("### // payment list: " + obj);

						parse = PaymentDataModel.parse(obj);
						if (parse != null)
						{
							// Entries are merged by payment id, so an id already present is
							// skipped and its earliest copy kept. Example: a list holding A plus a
							// reply of A and B leaves A and B.
							int existing = -1;
							
							for (int j = 0; j < mPaymentList.size(); j++)
							{
								if (mPaymentList.get(j).getPaymentId().equals(parse.getPaymentId()))
								{
									existing = j;
									break;
								}
							}
							
							if (existing > -1)
							{
								continue;
							}
							
							mPaymentList.add(parse);
						}
					}
				}
				catch (JSONException e)
				{
					log.error("failed", e);
					e.printStackTrace();
				}
				catch (NullPointerException e)
				{
					log.error("failed", e);
					e.printStackTrace();
				}
				
				updateButtons();
				break;
				
			case 6:
				// On a successful reply, owned purchases are queried again, and the payment list
				// is requested for the PAYMENTID taken from the original request; a missing
				// PAYMENTID is only printed.
				if (response != null && request != null && Request.getResultCode(response) == 0)
				{
					mHelper.queryInventoryAsync(mGotInventoryListener);
					
					try
					{
						String[] paymentArr = {request.getString("PAYMENTID")};
						mRequest.requestPaymentListAsync("99", Arrays.asList(paymentArr));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
		}
	}

	// Re-queries owned purchases once setup is done; the listener refreshes the buttons.
	public void queryInventory()
	{
		// Before setup succeeds this is a no-op, so callers need not check billing state
		// themselves.
		if (mIabSetup)
		{
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryPurchaseFinishedListener mGotInventoryListener = new IabHelper.QueryPurchaseFinishedListener()
	{
		public void onQueryPurchaseFinished(IabResult result, Purchase purchase)
		{
			log.debug("Query purchase finished.");

			// Have we been disposed of in the meantime ? If so, quit.
			if (mHelper == null)
			{
				return;
			}

			// Is it a failure ? 
			if (result.isFailure())
			{
				// A response code of 1 ends silently; any other failure is shown to the user
				// through complain.
				if (result.getResponse() == 1)
				{
					return;
				}
				
				complain("Failed to query purchase: " + result);
				return;
			}
			
			log.debug("Query purchase was successful.");
			// The stored purchase is replaced even when the query returns null, but the buttons
			// are refreshed only for a non-null purchase.
			dataStore.setPurchase(purchase);
			if (purchase != null)
			{
				updateButtons();
			}			
		}
	};
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.e("in-app", "MainFragment : Purchase finished: " + result + ", purchase: " + (purchase != null?purchase.toString():""));
			// A successful result that carries a purchase is stored and reflected in the buttons
			// at once.
			if (result.isSuccess() && purchase != null)
			{
				log.debug("Purchase successful. // " + purchase.getOriginalJson());
				dataStore.setPurchase(purchase);
				updateButtons();
			}
			else
			{
				// Response code 1 ends silently; for other failures the inventory is queried again
				// as a recovery step.
				if (result.getResponse() == 1)
				{
					return;
				}
				
				// The recovery query stores a purchase it finds without calling updateButtons, and
				// reports through complain when none is found.
				mHelper.queryInventoryAsync(null, new IabHelper.QueryPurchaseFinishedListener()
				{
					@Override
					public void onQueryPurchaseFinished(IabResult result, Purchase purchase)
					{
						if (result.isSuccess() && purchase != null)
						{
							log.debug("Purchase successful. // " + purchase.getOriginalJson());
							dataStore.setPurchase(purchase);
						}
						else
						{
							complain("Error purchasing: " + result);
						}
					}
				});
			}
		}
	};
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			log.debug("Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
			{
				return;
			}

			// Success is only logged; failures other than response code 1 are reported through
			// complain.
			if (result.isSuccess())
			{
				log.debug("Consumption successful. Provisioning.");
			}
			else
			{
				if (result.getResponse() == 1)
				{
					return;
				}
				
				complain("Error while consuming: " + result);
			}
			log.debug("End consumption flow.");
		}
	};
	
	/**
	 * Logs the message as an error and also shows it in a dialog, so every billing failure routed
	 * here is seen by the user.
	 */
	void complain(String message)
	{
		log.error("**** Iab Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * The dialog has a single neutral OK button with no listener, which only closes it.
	 */
	void alert(String message)
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		log.debug("Showing alert dialog: " + message);
		bld.create().show();
	}

	boolean verifyDeveloperPayload(Purchase p)
	{
		p.getDeveloperPayload();
		return true;
	}
	
	// Uses a blurred and dimmed copy of the cover as the activity background
	@SuppressWarnings("deprecation")
	private boolean setBackground(Drawable drawable)
	{
		// A BitmapDrawable is processed directly and a TransitionDrawable is searched layer by
		// layer; anything else returns false. A BitmapDrawable without a bitmap clears the
		// background and returns false.
		if (drawable != null && drawable instanceof BitmapDrawable) 
		{
			BitmapDrawable bitmapDrawable;
			Bitmap bitmap;
			
			bitmapDrawable = (BitmapDrawable)drawable;
			bitmap = bitmapDrawable.getBitmap();
			
			if (bitmap != null) {
				Bitmap dimBitmap;
				
				try {
					int cropSX;
					float coverWidth, coverHeight;
					float deviceWidth, deviceHeight;
					
					coverWidth = bitmap.getWidth();
					coverHeight = bitmap.getHeight();
					deviceWidth = getResources().getDisplayMetrics().widthPixels;
					deviceHeight = getResources().getDisplayMetrics().heightPixels;
					// cropSX is half the cover width left over after taking a slice with the
					// screen's aspect ratio at full cover height. Example: a 600x800 cover on a
					// 1080x1920 screen gives 800*1080/1920 = 450, so cropSX = (600-450)/2 = 75; a
					// 300-wide cover would give -75.
					cropSX = ((int)coverWidth - (int)(coverHeight * deviceWidth / deviceHeight))/2;
					
					// Blurs with 25 and then 20 as the blur argument and dims the result using
					// cropSX and 0.64f. The two intermediates are recycled because only dimBitmap
					// goes to the activity, and any exception clears the background and returns
					// false.
					Bitmap blurred = ImageUtils.blurBitmap(mActivity, bitmap, 25);
					Bitmap blurredTwice = ImageUtils.blurBitmap(mActivity, blurred, 20);
					dimBitmap = ImageUtils.dimBitmap(blurredTwice, cropSX, 0, 0.64f);
					blurred.recycle();
					blurredTwice.recycle();

					mActivity.setBackground(dimBitmap);
					return true;
				} catch (Exception e) {
					mActivity.setBackground(null);
					return false;
				}
			}
			else
			{
				mActivity.setBackground(null);
			}
		}
		else if (drawable != null && drawable instanceof TransitionDrawable)
		{
			TransitionDrawable transitionDrawable = (TransitionDrawable)drawable;
			int numberOfDrawables = transitionDrawable.getNumberOfLayers();
			// Layers are tried in order, recursing into nested transitions, and the first that
			// succeeds wins; an exception stops the search and the method returns false.
			for (int i = 0; i < numberOfDrawables; i++)
			{
				try
				{
					if (setBackground(transitionDrawable.getDrawable(i)))
					{
						return true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					log.error("failed", e);
					break;
				}
			}
		}
		else
		{
			log.debug("### // " + drawable);
		}
		
		return false;		
	}
	
	private SettingsManager settings;
	public void resizingView()
	{
		// Cover width is the screen width minus the side margins, and in the wider layout also
		// minus the description column and its gap; height is always width times
		// coverHeightToWidth. Example: a 1080-pixel phone with 48-pixel margins gets 984 wide and
		// 1312 high.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		
		Rect visibleFrame= new Rect();
		Window window= mActivity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		
		int imageViewWidth;
		String deviceType = ConfigUtils.getInstance().getStringConfig("key_device_type", "");
		// The device type comes from stored config, and an empty or any other value takes the
		// layout with a description column.
		if (deviceType.equals("Android Phone"))
		{
			int reservedWidth = getResources().getDimensionPixelSize(R.dimen.main_left_interval) + getResources().getDimensionPixelSize(R.dimen.main_right_interval);
			imageViewWidth = screenWidth - reservedWidth;
		}
		else
		{
			int layoutDescriptionWidth = getResources().getDimensionPixelSize(R.dimen.main_description_layout_width);
			int reservedWidth = getResources().getDimensionPixelSize(R.dimen.main_cover_and_description_interval) + getResources().getDimensionPixelSize(R.dimen.main_left_interval)
					+ getResources().getDimensionPixelSize(R.dimen.main_right_interval) + layoutDescriptionWidth;
			imageViewWidth = screenWidth - reservedWidth;
			
			ViewGroup.LayoutParams layoutParams = mLlDescriptionContainer.getLayoutParams();
			// In this layout the description container is given the cover's computed height so
			// that the two heights match.
			int height = (int)(imageViewWidth * coverHeightToWidth);
			layoutParams.height = height;
			mLlDescriptionContainer.setLayoutParams(layoutParams);
		}
		int imageViewHeight = (int)(imageViewWidth * coverHeightToWidth);
		log.debug("imageView size w,h: " + imageViewWidth + ", " + imageViewHeight);
		
		// The cover gets the computed size, centered in its FrameLayout parent, with a light grey
		// background.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageViewWidth, imageViewHeight);
		layoutParams.gravity = Gravity.CENTER;
		mIvCover.setLayoutParams(layoutParams);
		mIvCover.setBackgroundColor(Color.LTGRAY);
	}
	
	// cover height to width ratio
	final float coverHeightToWidth = 1.3333334f;
	
	public void updateMagazine(MagazineDataModel magazine)
	{
		// For a null magazine nothing changes; otherwise the title, info line and description are
		// filled, the cover starts loading and the buttons are refreshed.
		if (magazine == null)
		{
			return;
		}
		
		Date pubDate = null;
		mTvTitle.setText(magazine.getTitle());
		try
		{
			pubDate = Utils.timeStringToDate(magazine.getPblicteDate());
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		// An unparsable publication date shows an error dialog and stops after setting the title,
		// leaving the info, description, cover and buttons unchanged.
		if (pubDate == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("오류");
			builder.setMessage("서버로부터 정보를 읽어오지 못하였습니다.");
			builder.setOnCancelListener(null);
			builder.create().show();
			return;
		}
		
		MagazineProviderUtils providerUtils = MagazineProviderUtils.getInstance();
		File contentFile = providerUtils.getContentFile(magazine);
		
		final String UNKNOWN =  "(null)";
		// A downloaded issue shows date, page count and the file's byte length formatted by
		// sizeSuffix; otherwise only date and page count.
		if (contentFile.exists())
		{
			final String contentSize = String.valueOf(contentFile.length());
			String value = pubDate != null ? Utils.dateToString(R.string.pattern_date_format_subtitle, pubDate) : UNKNOWN;
			mTvInfo.setText(getString(R.string.info1, value, magazine.getPage(), Utils.sizeSuffix(contentSize)));
		}
		else
		{
			String value = pubDate != null ? Utils.dateToString(R.string.pattern_date_format_subtitle, pubDate) : UNKNOWN;
			mTvInfo.setText(getString(R.string.info2, value, magazine.getPage()));
		}
		
		mTvDescription.setText(magazine.getDescription());
		String filePath = Utils.getLocalCoverFilePath(magazine);
		// The server URL is built from the issue index and image file name and passed to the
		// activity's image fetcher together with the local cover path.
		String url = MagazineApiWrapper.getImageDownloadUrl(magazine.getMagazineIdx(), magazine.getMagazineJpgfile());
		
		mActivity.getImageFetcher().loadImage(url, mIvCover, filePath);
		
		updateButtons();
	}

	public void updateProgress(int index, MagazineDownloadData download)
	{
		// Download messages are ignored while no issue is selected.
		if (mActivity.getLatestMagazineDataModel() == null)
		{
			return;
		}
		
		switch (index)
		{
			// Done fills the bar and then falls through into the cancel case, so it also refreshes
			// the buttons.
			case MagazineDownloadNotificationService.MSG_DOWNLOAD_DONE:
				mProgress.setIndeterminate(false);
				mProgress.setProgress(100);
			case MagazineDownloadNotificationService.MSG_DOWNLOAD_CANCEL:
				updateButtons();
				break;
			
			case MagazineDownloadNotificationService.MSG_DOWNLOADING:
				mProgress.setIndeterminate(false);
				// The percentage is applied as-is because the bar's maximum is 100.
				mProgress.setProgress(download.getPercentage());
				break;
			
			case MagazineDownloadNotificationService.MSG_DOWNLOAD_START:
				updateButtons();
				break;
			
			case MagazineDownloadNotificationService.MSG_DOWNLOAD_FAIL:
				Utils.showToast(R.string.download_fail);
				updateButtons();
				break;
			
			case MagazineDownloadNotificationService.MSG_UNZIP_START:
				updateButtons();
				break;
			
			case MagazineDownloadNotificationService.MSG_UNZIP_DONE:
				// After unpacking, the drawer's selected item is refreshed as well as the buttons.
				mActivity.mNavigationDrawerFragment.selectedItemUpdated();
				updateButtons();
				break;
			
			case MagazineDownloadNotificationService.MSG_UNZIP_CANCEL:
				updateButtons();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Picks one of four states in priority order: downloading, downloaded, not free and not
	 * purchased with the price shown, or free or purchased but not yet downloaded with Download
	 * shown.
	 */
	public void updateButtons()
	{
		log.debug("updateButtons");
		
		if (mActivity == null)
		{
			log.error("null return;");
			return;
		}
		
		String path;
		MagazineDataModel magazine = mActivity.getLatestMagazineDataModel();
		// Without a magazine the main button, the cancel button and the progress bar are hidden,
		// and the subscription button is left as it is.
		if (magazine == null)
		{
			mBtnSubscribeReadOrDown.setVisibility(View.GONE);
			mBtnCancelOrDelete.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			return;
		}
		
		boolean isFree = dataStore.isFree(magazine);
		boolean isPurchased = dataStore.isPurchased(magazine);
		
		path = mActivity.getProviderUtils().getContentPath(magazine);
		// A null path becomes empty because new File(null) throws NullPointerException; an empty
		// path never exists, so the issue counts as not downloaded.
		if (path == null)
		{
			path = "";
		}
		File pdfFile = new File(path);
		boolean downloaded = pdfFile.exists();
		log.debug("pdfFile={}, downloaded={}", pdfFile, downloaded);
		// The downloading state overrides all others and returns early, so the shared settings at
		// the end, which hide the progress bar, are skipped.
		if (mActivity.isDownloading())
		{
			mBtnSubscribeReadOrDown.setText(R.string.download);
			mBtnSubscribeReadOrDown.setEnabled(false);
			mBtnSubscribeReadOrDown.setVisibility(View.GONE);
			mBtnCancelOrDelete.setText(R.string.cancel);
			mBtnCancelOrDelete.setEnabled(true);
			mBtnCancelOrDelete.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			mProgress.setIndeterminate(true);
			mProgress.setProgress(0);
			mProgress.setMax(100);
			return;
		}
		else if (downloaded)
		{
			if (magazine != null)
			{
				// The absolute path of the found file is written back into the model.
				magazine.setContentPath(pdfFile.getAbsolutePath());
			}
			
			mBtnSubscribeReadOrDown.setText(R.string.read);
			mBtnSubscribeReadOrDown.setEnabled(true);
			mBtnCancelOrDelete.setText(R.string.delete);
			mBtnCancelOrDelete.setEnabled(true);
			mBtnCancelOrDelete.setVisibility(View.VISIBLE);
		}
		else if (!isFree && !isPurchased)
		{
			// The main button shows the store price taken from dataStore instead of a fixed label.
			String price = dataStore.getFormattedPrice(magazine);
			
			mBtnSubscribeReadOrDown.setText(price);
			mBtnSubscribeReadOrDown.setEnabled(true);
			mBtnSubscribeReadOrDown.setVisibility(View.VISIBLE);
			mBtnCancelOrDelete.setEnabled(false);
			mBtnCancelOrDelete.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			mProgress.setProgress(0);

			if (!mIabSetup && !isFree)
			{
				mIvCover.setOnClickListener(null);
				mBtnRegularSubscription.setBackgroundResource(R.drawable.btn_selector_box_with_dim);
				mBtnSubscribeReadOrDown.setBackgroundResource(R.drawable.btn_selector_box_with_dim);
				mBtnCancelOrDelete.setBackgroundResource(R.drawable.btn_selector_box_with_dim);				
			}
		}
		else
		{
			mBtnSubscribeReadOrDown.setText(R.string.download);
			mBtnSubscribeReadOrDown.setEnabled(true);
			mBtnCancelOrDelete.setText(R.string.cancel);
			mBtnCancelOrDelete.setEnabled(false);
			mBtnCancelOrDelete.setVisibility(View.GONE);
		}
		
		// Shared tail for the downloaded, unpaid and download states: it restores the cover click
		// listener and the normal button backgrounds, shows the main button and hides the progress
		// bar.
		mIvCover.setOnClickListener(this);
		mBtnRegularSubscription.setBackgroundResource(R.drawable.btn_selector_box);
		mBtnSubscribeReadOrDown.setBackgroundResource(R.drawable.btn_selector_box);
		mBtnCancelOrDelete.setBackgroundResource(R.drawable.btn_selector_box);
		mBtnSubscribeReadOrDown.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		mProgress.setProgress(0);
	}

	/**
	 * Linear search of mPaymentList by store code that returns the first match; it returns null
	 * when the list was never filled, productId is null or nothing matches.
	 */
	@SuppressWarnings("unused")
	PaymentDataModel getPayment(String productId)
	{
		PaymentDataModel payment = null;
		if (mPaymentList != null && productId != null)
		{
			for (int i = 0; i < mPaymentList.size(); i++)
			{
				PaymentDataModel item = mPaymentList.get(i);
				if (productId.equals(item.getStoreCode()))
				{
					return item;
				}
			}
		}
		
		return payment;
	}
}
