/*
 * Opens the Umeng share panel with one piece of content for WeChat, WeChat Moments, QQ, Sina Weibo
 * and QZone. Each call fetches the social service and registers the platform handlers. It then
 * sets the panel order, builds content for each platform from the same ShareContent, and finally
 * opens the panel. When no listener is given, a default one reports the result with a toast.
 */
package com.norronix.app.utils;

import android.app.Activity;
import android.widget.Toast;

import com.norronix.app.model.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 
 * <br/>
 * 类描述：分享的工具类 <br/>
 */
public class ShareUtil {
	/**
	 * 打开分享面板
	 * 
	 * @param activity
	 * @param shareContent
	 * @param snsPostListener
	 */
	public static void showShare(final Activity activity, ShareContent shareContent, SocializeListeners.SnsPostListener snsPostListener) {
		// Every handler and every piece of content below is configured on this service before the
		// panel is opened from it.
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(activity, appID, appSecret);
		// Handlers take effect only once added to the SDK; the same app ID and secret serve both
		// WeChat targets.
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, appSecret);
		// This second handler sends to Moments instead of chats.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		// Qzone分享 支持SSO
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// Fixes the order of platforms on the panel; TENCENT is then removed so it does not
		// appear.
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE);
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

		// Sina Weibo signs in through its own SSO handler, set on the config.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// Sina gets the image URL through its constructor plus the body text, but no title or
		// link.
		SinaShareContent sinaContent = new SinaShareContent(shareContent.getImgUrl());
		sinaContent.setShareContent(shareContent.getContent());
		mController.setShareMedia(sinaContent);

		// 设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent.getContent());
		weixinContent.setTitle(shareContent.getTitle());
		weixinContent.setTargetUrl(shareContent.getRedirectUrl());
		weixinContent.setShareImage(new UMImage(activity, shareContent.getImgUrl()));
		mController.setShareMedia(weixinContent);
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		// Moments receives the body text both as content and, two lines down, as its title;
		// ShareContent's title is not used for it.
		circleMedia.setShareContent(shareContent.getContent());
		// 设置朋友圈title
		circleMedia.setTitle(shareContent.getContent());
		circleMedia.setShareImage(new UMImage(activity, shareContent.getImgUrl()));
		circleMedia.setTargetUrl(shareContent.getRedirectUrl());
		mController.setShareMedia(circleMedia);
		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent.getContent());
		qqShareContent.setTitle(shareContent.getTitle());
		qqShareContent.setShareImage(new UMImage(activity, shareContent.getImgUrl()));
		qqShareContent.setTargetUrl(shareContent.getRedirectUrl());
		mController.setShareMedia(qqShareContent);
		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent.getContent());
		qzone.setTargetUrl(shareContent.getRedirectUrl());
		qzone.setTitle(shareContent.getTitle());
		qzone.setShareImage(new UMImage(activity, shareContent.getImgUrl()));
		mController.setShareMedia(qzone);

		// The caller's listener is used when given; otherwise the default below toasts the outcome
		// on the activity.
		mController.openShare(activity, snsPostListener == null ? new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// 200 means success. Any other code is shown with its number, and -101 adds 没有授权,
				// giving "分享失败[-101] 没有授权".
				if (eCode == 200) {
					Toast.makeText(activity, "分享成功.", Toast.LENGTH_SHORT).show();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(activity, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
				}

			}
		} : snsPostListener);
	}

}
