/*
 * Shows one goods item to a user whose cached info is online: a list header with an image banner,
 * prices, coupon, shop and collect state, followed by list rows of description images. The header
 * is first filled from goods passed in the intent. Two queries then run with no set order between
 * them: one supplies only the description images, and the other replaces the goods and fills the
 * header again. The mall user token is refreshed when it is close to expiry, and only then is the
 * collected state loaded. The collect, coupon and share actions all send that cached token.
 */
package com.talrarel.kalman.ui.activitys.mall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.model.bo.GoodsBean.GoodsInfo;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.coupons.RechargeAct;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.mall.adapter.MallDetailImageItem;
import com.talrarel.kalman.ui.activitys.mall.dialog.IntentDialog;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.talrarel.kalman.util.DateUtils;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.misavan.sdk.util.BannerImageLoader;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.Arrays;
import java.util.List;

public class GoodsDetailAct extends BaseActivity implements OnClickListener {

	private Banner banner;
	private ImageView backImage;
	private ImageView collectionImage;
	private TextView priceText;
	private TextView originalPriceText;
	private TextView numText;
	private TextView collectionText;
	private TextView nameText1;
	private TextView nameText2;
	private TextView timeText;
	private TextView explainText;
	private TextView couponsText;
	private TextView shopNameText;
	private TextView pointsText;
	private TextView couponsPriceText;
	private TextView toShopText;
	private TextView searchText;
	private Button intentButton;
	private LinearLayout couponsLayout;
	private LinearLayout shareLayout;
	private LinearLayout collectionLayout;
	private LinearLayout shopLayout;
	private LinearLayout backHomeLayout;
	private LinearLayout nameLayout;
	private ListView listView;
	/**
	 * Starts as the goods from the intent extra, if any, and is replaced by the JD detail
	 * response; the click paths that need it check for null first.
	 */
	private GoodsBean.GoodsInfo goodsInfo;
	private MallDetailImageItem adapter;
	private CacheManager cacheManager;
	/**
	 * Taken from the intent extras, but overridden by the passed goods' own id when goods are
	 * supplied; every goods query and the collect toggle use it.
	 */
	private String goodsId;
	private boolean isShare = false;
	UserBill userBill = new UserBill();
	private Handler handler;
	/**
	 * Set by bindGoodsInfo from the first coupon's discount, or cleared when there is none; later
	 * handed to IntentDialog.
	 */
	String couponDiscount;
	private GoodsBill goodsBill;

	/**
	 * Kept as a field so that the button listeners created inside openShareOrCoupon can dismiss
	 * the same dialog.
	 */
	CustomAlertDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.act_mall_goods_detail;
	}

	@Override
	protected void initViews() {
		couponsLayout = (LinearLayout) findViewById(R.id.linCoupons);
		couponsText = (TextView) findViewById(R.id.tvCoupons);
		backHomeLayout = (LinearLayout) findViewById(R.id.linBackHome);
		shareLayout = (LinearLayout) findViewById(R.id.linShare);
		listView = (ListView) findViewById(R.id.listView);
		pointsText = (TextView) findViewById(R.id.tvJiFen);
		collectionImage = (ImageView) findViewById(R.id.imgCollection);
		collectionText = (TextView) findViewById(R.id.tvCollection);
		collectionLayout = (LinearLayout) findViewById(R.id.linCollection);

		// The header is inflated separately and added to the ListView, so the banner and price
		// block scroll together with the description image rows.
		View headView = View.inflate(this, R.layout.act_mall_detail_head, null);
		banner = (Banner) headView.findViewById(R.id.bannerHome);
		priceText = (TextView) headView.findViewById(R.id.tvPrice);
		originalPriceText = (TextView) headView.findViewById(R.id.tvPrice2);
		numText = (TextView) headView.findViewById(R.id.tvNum);
		nameText1 = (TextView) headView.findViewById(R.id.textName1);
		nameText2 = (TextView) headView.findViewById(R.id.textName2);
		timeText = (TextView) headView.findViewById(R.id.tvTime);
		explainText = (TextView) headView.findViewById(R.id.tvExplain);
		intentButton = (Button) headView.findViewById(R.id.tvIntent);
		couponsPriceText = (TextView) headView.findViewById(R.id.tvCouponsPrice);
		nameLayout = (LinearLayout) headView.findViewById(R.id.linName);
		backImage = (ImageView) headView.findViewById(R.id.imgBack);
		shopNameText = (TextView) headView.findViewById(R.id.tvShopName);
		shopLayout = (LinearLayout) headView.findViewById(R.id.linShop);
		toShopText = (TextView) headView.findViewById(R.id.tvToShop);
		searchText = (TextView) headView.findViewById(R.id.tvSearch);

		// Make the banner square, as wide as the screen
		WindowManager windowManager = getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Width and height are both set to the screen width in pixels, so a 1080 px wide screen
		// gives a 1080 x 1080 banner.
		ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width;
		banner.setLayoutParams(layoutParams);
		banner.setBannerStyle(1);
		banner.setImageLoader(new BannerImageLoader());
		banner.setBannerAnimation(Transformer.Default);
		banner.setIndicatorGravity(6);
		// Header views are shown above whatever rows the MallDetailImageItem adapter holds.
		listView.addHeaderView(headView);

	}

	@Override
	protected void initListeners() {
		intentButton.setOnClickListener(this);
		couponsLayout.setOnClickListener(this);
		searchText.setOnClickListener(this);
		backHomeLayout.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);

		nameLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Before any goods arrive there is no name to copy; both paths return false, so
				// the long press is not reported as consumed.
				if (goodsInfo == null) {
					return false;
				}

				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("Label", goodsInfo.getName()));

				Toast toast = Toast.makeText(getApplicationContext(),
						"", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return false;
			}
		});


	}



	@Override
	protected void initData() {
		cacheManager = new CacheManager(getApplicationContext());
		// Every later step reads the cached user info, including its token and expiry, so a
		// missing or offline user is sent to login and this screen closes before any query runs.
		if(cacheManager.getUserInfo()==null||!cacheManager.getUserInfo().isOnline()){
			Intent intent=new Intent();
			intent.putExtra("isFinish", true);
			openActivityWithIntent(LoginActivity.class, intent);
			finish();
			return;
		}
		goodsBill = new GoodsBill();
		handler = new Handler();
		adapter = new MallDetailImageItem(this);
		listView.setAdapter(adapter);
		// The extras may hold a full goods object under "data" as well as a separate id extra;
		// either one can seed goodsId.
		if (getIntent().getExtras() != null) {
			goodsInfo = (GoodsBean.GoodsInfo) getIntent().getExtras().get("data");
			goodsId = getIntent().getExtras().getString("", "");
		}

		// Passed goods are shown at once, without waiting for the network, and their id takes
		// priority over the id extra.
		if (goodsInfo != null) {
			goodsId = goodsInfo.getgId();
			bindGoodsInfo(goodsInfo);

		}
		// This response is used only for its description image list; a null result or an empty
		// list leaves the adapter as it was.
		goodsBill.queryMallGoodsDetail(getApplicationContext(), 1, goodsId, new ActionCallbackListener() {

			@Override
			public void onSuccess(Object data) {
				onGoodsInfo((GoodsBean.GoodsInfo) data);
			}

			public void onGoodsInfo(GoodsInfo info) {
				if (info != null) {
					if (info.getDesList() != null && info.getDesList().size() > 0) {
						adapter.setList(info.getDesList());
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				StringUtils.showToast(getApplicationContext(), msg);
			}

		});

		// The JD response replaces the whole goods field, so values from the intent copy, such as
		// the collected flag set earlier, are overwritten.
		goodsBill.queryJDGoodsDetail(getApplicationContext(), goodsId, new ActionCallbackListener() {
			@Override
			public void onSuccess(Object data) {
				onJdGoodsInfo((GoodsBean.GoodsInfo) data);
			}

			public void onJdGoodsInfo(GoodsInfo info) {
				goodsInfo = info;
				bindGoodsInfo(goodsInfo);


			}

			@Override
			public void onFailure(int errorCode, final String msg) {
				StringUtils.showToast(getApplicationContext(), msg);
			}
		});
		// Runs after both queries have been sent; it does not wait for their responses.
		refreshTokenIfNeeded();
	}

	/**
	 * Can run twice, first for the intent goods and then for the JD response, so each view is set
	 * in both branches rather than relying on defaults.
	 */
	private void bindGoodsInfo(final GoodsInfo goodsInfo) {

		// Split the name over two text views once the first one has been measured
		nameText1.post(new Runnable() {
			@Override
			public void run() {
				int nameText1Width = nameText1.getMeasuredWidth();
				String name = goodsInfo.getName() == null ? "" : goodsInfo.getName();
				int measureLineEnd = measureLineEnd(name, nameText1.getPaint(), nameText1Width);
				nameText1.setText(name.substring(0, measureLineEnd));
				nameText2.setText(name.substring(measureLineEnd));
			}
		});

		// Prices go through trimTrailingZeros, so a value printed as "1.500" is shown as "1.5".
		priceText.setText(trimTrailingZeros(String.valueOf(goodsInfo.getAfterPrice())));
		originalPriceText.setText("" + trimTrailingZeros(String.valueOf(goodsInfo.getPrice())));
		// The strike-through flag is OR-ed into the existing paint flags, so the flags already set
		// on that paint are kept.
		originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


		String imageUrl = goodsInfo.getImageUrl();
		if (!StringUtils.isEmpty(imageUrl)) {
			// The image field is a comma-separated list of URLs, one banner page each; with an
			// empty field the banner is never started.
			List listImage = Arrays.asList(imageUrl.split(","));
			banner.setImages(listImage);
			banner.start();
		}
		numText.setText("" + goodsInfo.getInOrderCount30Days() + "");
		// Only the first coupon in the list is read, and only when its discount is above zero; a
		// zero or negative discount is handled like having no coupon at all.
		if (goodsInfo.getGoodsCouponList() != null && goodsInfo.getGoodsCouponList().size() > 0
				&& ((GoodsBean.GoodsInfo.GoodsCouponVO) goodsInfo.getGoodsCouponList().get(0)).getDiscount() > 0) {
			couponDiscount = trimTrailingZeros(String.valueOf(((GoodsBean.GoodsInfo.GoodsCouponVO) goodsInfo.getGoodsCouponList().get(0)).getDiscount()));
			couponsPriceText.setText(couponDiscount);
			// The start and end times are parsed as longs and each is formatted as yyyy-MM-dd
			// before the two are joined into a single text.
			String time = DateUtils.formatTime(NumberUtil.parseLong(((GoodsBean.GoodsInfo.GoodsCouponVO) goodsInfo.getGoodsCouponList().get(0)).getUseStartTime()), "yyyy-MM-dd") + ""
					+ DateUtils.formatTime(NumberUtil.parseLong(((GoodsBean.GoodsInfo.GoodsCouponVO) goodsInfo.getGoodsCouponList().get(0)).getUseEndTime()), "yyyy-MM-dd");
			timeText.setText(time);
			intentButton.setText("");
			couponsText.setText("");
			explainText.setText("优惠券使用时间");
		} else {
			// Clearing the discount here means a coupon shown earlier does not carry over into
			// IntentDialog.
			couponDiscount = "";
			couponsPriceText.setText(couponDiscount);
			timeText.setText("无需抵扣金余额可直接购买");
			intentButton.setText("");
			couponsText.setText("");
			explainText.setText("");
		}

		// Reads the field rather than the parameter; both callers pass the field itself, so the
		// two refer to the same object.
		shopNameText.setText(this.goodsInfo.getShopName());
		// The after-price is cast to int, which truncates it, so 19.9 is shown as 19.
		pointsText.setText("" + (int) goodsInfo.getAfterPrice() + "");

		// The link text is hidden when there is no shop URL, and the linShop click makes the same
		// check before it opens anything.
		if (StringUtils.isEmpty(this.goodsInfo.getShopUrl())) {
			toShopText.setVisibility(View.GONE);
		} else {
			toShopText.setVisibility(View.VISIBLE);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.linBackHome:
			Intent intent = new Intent();
			intent.putExtra("isBackHome", true);
			openActivityWithIntent(MainFragmentActivity.class, intent);
			break;
		case R.id.linCollection:
			// The response's isCollected value drives the icon and text: 0 shows the unchecked
			// state and any other value shows the checked one.
			goodsBill.collectionGoods(getApplicationContext(), goodsId, cacheManager.getUserInfo().getMallUserToken(), 1,
					new ActionCallbackListener() {

						@Override
						public void onSuccess(Object data) {
							onCollectionToggled((GoodsBean.GoodsInfo) data);
						}

						public void onCollectionToggled(GoodsInfo info) {
							if (info == null) {
								return;
							}
							if (goodsInfo != null) {
								goodsInfo.setIsCollected(info.getIsCollected());
							}
							if (info.getIsCollected() == 0) {
								collectionImage.setImageResource(R.drawable.img_goods_collection_uncheck);
								collectionText.setText("");
								collectionText.setTextColor(getResources().getColor(R.color.text_gray));
							} else {
								collectionImage.setImageResource(R.drawable.img_goods_collection_check);
								collectionText.setText("");
								collectionText.setTextColor(getResources().getColor(R.color.app_main_style));
							}

						}

						@Override
						public void onFailure(int errorCode, String msg) {
							StringUtils.showToast(getApplicationContext(), msg);
						}
					});
			break;
		case R.id.linShop:
			// The shop page opens in the in-app WebView, and only when the goods have loaded and
			// carry a shop URL.
			if (goodsInfo != null && !StringUtils.isEmpty(goodsInfo.getShopUrl())) {
				intent = new Intent();
				intent.putExtra("title", "");
				intent.putExtra("url", goodsInfo.getShopUrl());
				openActivityWithIntent(WebViewActivity.class, intent);
			}
			break;
		case R.id.linCoupons:
			isShare = false;
			// Type 1 asks for the coupon or purchase link; the share path passes 0 instead.
			openShareOrCoupon(1);
			break;
		case R.id.linShare:
			isShare = true;
			// Sharing needs an online user; otherwise login opens, and the return leaves onClick
			// without requesting a share link.
			if(!cacheManager.isOnline(getApplicationContext())){
				Intent intentLogin=new Intent();
				intentLogin.putExtra("isFinish", true);
				openActivityWithIntent(LoginActivity.class, intentLogin);
				return;
			}

			openShareOrCoupon(0);

			break;
		case R.id.tvIntent: {
			isShare = false;
			openShareOrCoupon(1);
		}

			break;

		case R.id.tvSearch:
			// Until the goods arrive there is no name to search by.
			if (goodsInfo == null) {
				break;
			}
			intent = new Intent();
			intent.putExtra("name", goodsInfo.getName());
			intent.putExtra("source", 1);
			openActivityWithIntent(MallSearchAct.class, intent);
			break;

		}

	}

	/**
	 * A token that expires within 5 * 60 * 1000 = 300000 ms, or has already expired (a negative
	 * difference), is renewed first; for example, an expiry 240000 ms away gives 240000 < 300000,
	 * so a new token is fetched. If the renewal fails, the collected state is never loaded.
	 */
	private void refreshTokenIfNeeded() {
		if ((cacheManager.getUserInfo().getExpireTime() - System.currentTimeMillis() < 5 * 60 * 1000)) {
			userBill.queryMallUserToken(getApplicationContext(), cacheManager.getUserInfo().getMallUserId(), cacheManager.getUserInfo()
					.getMallUserPwd(), new ActionCallbackListener() {
				@Override
				public void onSuccess(Object data) {
					onTokenReceived((MallUserTokenBean) data);
				}

				public void onTokenReceived(MallUserTokenBean mallUserTokenBean) {
					// The info is read again with a context, updated from the response when one
					// came back, and saved even when the response was null.
					UserInfo info = cacheManager.getUserInfo(getApplicationContext());
					if (mallUserTokenBean != null) {
						info.setMallUserToken(mallUserTokenBean.getExpireTimeStr());
						info.setMallUserToken(mallUserTokenBean.getToken());
						info.setLessTimes(mallUserTokenBean.getLessTimes());
						info.setExpireTime(mallUserTokenBean.getExpireTime());
						info.setExpireTimeStr(mallUserTokenBean.getExpireTimeStr());
					}

					cacheManager.saveUserInfo(getApplicationContext(), info);
					// The collected-state query runs only after the renewed token has been saved,
					// so it reads the new token from the cache.
					loadCollectionState();
				}

				@Override
				public void onFailure(int errorCode, final String msg) {
					StringUtils.showToast(getApplicationContext(), msg);
				}
			});

		} else {
			loadCollectionState();
		}

	}

	/**
	 * Uses the same mapping as the collect toggle: an isCollected value of 0 shows the unchecked
	 * icon and gray text, and any other value shows the checked icon and the main app color.
	 */
	private void loadCollectionState() {
		goodsBill.queryMallGoodsCollection(getApplicationContext(), goodsId, cacheManager.getUserInfo().getMallUserToken(), 1,
				new ActionCallbackListener() {
					@Override
					public void onSuccess(Object data) {
						onCollectionLoaded((GoodsBean.GoodsInfo) data);
					}

					public void onCollectionLoaded(GoodsInfo info) {
						if (info != null) {
							if (goodsInfo != null) {
								goodsInfo.setIsCollected(info.getIsCollected());
							}
							if (info.getIsCollected() == 0) {
								collectionImage.setImageResource(R.drawable.img_goods_collection_uncheck);
								collectionText.setText("");
								collectionText.setTextColor(getResources().getColor(R.color.text_gray));
							} else {
								collectionImage.setImageResource(R.drawable.img_goods_collection_check);
								collectionText.setText("");
								collectionText.setTextColor(getResources().getColor(R.color.app_main_style));
							}
						}

					}

					@Override
					public void onFailure(int errorCode, String msg) {
						StringUtils.showToast(getApplicationContext(), msg);
					}
				});
	}

	/**
	 * Type 0 turns the generated link into a share screen; any other type treats it as a coupon
	 * purchase.
	 */
	private void openShareOrCoupon(final int type) {
		// Until the goods arrive there is nothing to share or take a coupon for.
		if (goodsInfo == null) {
			return;
		}
		// The link is requested with the goods' own id, not goodsId, so it always matches the
		// goods currently bound.
		goodsBill.createCouponsURL(getApplicationContext(), cacheManager.getUserInfo().getMallUserToken(), 1, "", goodsInfo.getgId(), 3, type,
				new ActionCallbackListener() {
					@Override
					public void onSuccess(Object data) {
						onCouponsUrlReceived((GoodsBean.GoodsInfo) data);
					}

					public void onCouponsUrlReceived(final GoodsInfo couponInfo) {
						if (type == 0) {
							Intent intent = new Intent();
							// The share screen gets the current goods together with the short URL
							// from the response.
							intent.putExtra("data", goodsInfo);
							intent.putExtra("url", couponInfo.getShortUrl());
							openActivityWithIntent(MallShareAct.class, intent);
						} else {
							int isAllow = couponInfo.getIsAllow();
							String msg = couponInfo.getMsg();
							// An isAllow value of 0 builds a dialog carrying the server message,
							// whose submit button opens the recharge screen.
							if (isAllow == 0) {
								dialog = new CustomAlertDialog(GoodsDetailAct.this);
								dialog.setMessage(msg);
								dialog.setButton(R.id.submit_butt, "", new OnClickListener() {
									@Override
									public void onClick(View view) {
										openActivity(RechargeAct.class);
										dialog.dismiss();
									}
								}, 0);
								dialog.setButton(R.id.cancel_butt, "", new OnClickListener() {

									@Override
									public void onClick(View view) {
										dialog.dismiss();
									}
								}, 0);
							} else {
								// Otherwise an IntentDialog is created with the coupon discount,
								// and after 2000 ms it is dismissed and the coupon URL is opened
								// through the Kepler web view service.
								final IntentDialog intentDialog = new IntentDialog(GoodsDetailAct.this, 1,
										couponDiscount);
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										intentDialog.dismiss();
										KeplerAttachParameter keplerAttachParam = new KeplerAttachParameter();
										OpenAppAction openAppAction = new OpenAppAction() {
											@Override
											public void onStatus(int i, String s) {
												// Status 3 opens the coupon URL with ACTION_VIEW in
												// whatever app handles it; statuses 4, 2 and -1100
												// show a toast, and 0 does nothing.
												if (i == 3) {
													Intent intent = new Intent();
													intent.setAction(Intent.ACTION_VIEW);
													intent.setData(Uri.parse(couponInfo.getUrl()));
													startActivity(intent);
												} else if (i == 4) {
													StringUtils.showToast(getApplicationContext(), "");
												} else if (i == 2) {
													StringUtils.showToast(getApplicationContext(), "");
												} else if (i == 0) {
												} else if (i == -1100) {
													StringUtils.showToast(getApplicationContext(), "");
												}
											}
										};

										KeplerApiManager.getWebViewService().openAppWebViewPage(GoodsDetailAct.this, couponInfo.getUrl(),
												keplerAttachParam, openAppAction);
									}
								}, 2000);
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						StringUtils.showToast(getApplicationContext(), msg);
					}
				});
	}

	// Index of the character where the first line ends when laid out at the given width
	private int measureLineEnd(String source, TextPaint paint, int width) {
		// A null or empty name yields 0, so the caller puts nothing in the first view and the
		// whole, possibly empty, string in the second.
		if (source == null || "".equals(source)) {
			return 0;
		}
		Layout layout = new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		int lineEnd = layout.getLineEnd(0);
		return lineEnd;
	}

	public static String trimTrailingZeros(String s) {
		// Only strings with a dot after the first character are trimmed, so "100" stays "100" and
		// ".50" is left unchanged, while "1.500" loses its trailing zeros.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("", "");
		}
		return s;
	}
}
