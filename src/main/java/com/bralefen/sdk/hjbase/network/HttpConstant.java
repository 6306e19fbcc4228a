/*
 * Holds the API endpoint URLs as static strings, grouped into nested classes and interfaces. The
 * scheme and host come from the bralefen.server system property when HttpConstant is first
 * initialized. Each endpoint URL in the nested types joins HTTPS, HOST and a path. Most paths go
 * through /api/, where the sdk_module and sdk_method query values pick the server module and
 * method. The strings are computed once at class initialization, so the property must be set
 * before any of these types is first touched; later changes to it have no effect.
 */
package com.bralefen.sdk.hjbase.network;

public class HttpConstant {

    public static final String HTTP = "http://";
    /**
     * Scheme of the setting bralefen.server (see HOST); "https://" by default.
     */
    public static final String HTTPS = System.getProperty("bralefen.server", "https://").replaceFirst("://.*", "://");
    /**
     * Goes between the scheme and the default host name only when HOST falls back to its default;
     * a server given through bralefen.server does not pass through it. HTTPS is declared above
     * HOST because HOST's default reads it, and static fields initialize in the order they are
     * written.
     */
    public static final String DEV_MODE = "";
    /**
     * Base host with no scheme or trailing slash; each URL adds HTTPS and its own path starting
     * with "/". The setting bralefen.server (scheme and host, e.g.
     * -Dbralefen.server=http://127.0.0.1:8081) names another server; its default is this address.
     */
    public static final String HOST = System.getProperty("bralefen.server", HTTPS + DEV_MODE + "api.open.bralefen.com").replaceFirst("^\\w+://", "");
    public static final String HOST_PARTNER = HOST + "/api/";

    /**
     * Each of these values matches an sdk_module value in the URLs below, e.g. MODULE_IMAGE is the
     * module of Other.uploadImage.
     */
    public static final String MODULE_ACTIVITY = "activity";
    public static final String MODULE_MESSAGE = "message";
    public static final String MODULE_PAYMENT = "payment";
    public static final String MODULE_REPLY = "reply";
    public static final String MODULE_SETTING = "setting";
    public static final String MODULE_LOCATION = "location";
    public static final String MODULE_IMAGE = "uploadimage";
    public static final String MODULE_LIVE = "live";
    public static final String MODULE_PASSPORT = "passport";


    /**
     * Fields in the nested classes are static but not final, so code can reassign them at run
     * time; the interface fields further down are implicitly final. The nested class does not
     * decide the module: Login also holds live-module URLs such as reportFeed and message-module
     * URLs such as kickUser.
     */
    public static class Login {

        /**
         * The query string already starts after "/api/?", so any further parameter on this kind of
         * URL joins with "&".
         */
        public static String fastLogin = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.fastLogin";

        //激活接口
        public static String active = HTTPS + HOST + "/user/active?";
        //账号激活接口
        public static String qihooActive = HTTPS + HOST + "/user/accountActive?";

        public static String getUser = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.getUserInfo";
        /**
         * Uses HOST like the other endpoints, so it follows the bralefen.server setting.
         */
        public static String getCode = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.getCode";
        /**
         * Same URL as settings below; both call passport profile.sync.
         */
        public static String modifyUser = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=profile.sync";

        public static String followUser = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=follow.add";
        public static String followMulti = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=follow.multiAdd";
        public static String followCancel = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=follow.cancel";
        public static String settings = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=profile.sync";

        public static String getFollowings = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=follow.getFollowings";
        public static String getUserFollowings = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=follow.getUserFollowings";
        public static String getFollowers = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=follow.getFollowers";
        public static String getUserFollowers = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=follow.getUserFollowers";
        public static String reportUser = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=report.add";

        /**
         * This URL and the next two go to the live module even though they are grouped under
         * Login.
         */
        public static String reportFeed = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=feed.report";
        public static String forward = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=repost.add";
        public static String addFavorite = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=favorite.add";

        //注册
        public static String register = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.register";
        public static String login = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.login";
        public static String captcha = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.getCaptcha";
        public static String resetPassword = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.resetPassword";
        public static String setPassword = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.setPassword";
        public static String modPassword = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.modPassword";
        public static String bind = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.bind";
        public static String getBinds = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.getBinds";
        public static String unbind = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.unbind";
        public static String changeMobile = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.changeMobile";

        //认证信息
        public static String getVerifiedInfo = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=verified.getVerifiedInfo";
        public static String modifyVerifiedInfo = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=verified.modifyVerifiedInfo";

        //检查昵称
        public static String checkNickname = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.checkNickname";

        //黑名单管理
        public static String blackUser = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=blocked.add";
        public static String blackCancelUser = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=blocked.cancel";
        public static String blackList = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=blocked.getBlocked";

        //禁言
        public static String silenceUser = HTTPS + HOST + "/api/?sdk_module=message&sdk_method=manage.silence";

        //踢人
        public static String kickUser = HTTPS + HOST + "/api/?sdk_module=message&sdk_method=manage.kick";
        //关注选择提醒
        public static String optionNotice = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=follow.setOptionNotice";

        //获取我自己的信息
        public static String getMe = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=user.me";

        public static String getTagFeeds = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=tab.getMy";
    }

    /**
     * Groups feed, playback-report, live-state and short-video count and list URLs; most are
     * live-module calls.
     */
    public static class FEED {
        public static String feeds = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=feed.getNewsFeeds";
        public static String getFeeds = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=feed.getFeeds";
        /**
         * A plain path ending in "?", not the /api/ dispatcher, so a query string can follow it
         * directly.
         */
        public static String getVideos = HTTPS + HOST + "/live/getVideos?";
        public static String getFeed = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=feed.getFeedInfo";
        public static String delFeed = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=feed.delete";
        public static String getUserFeeds = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=feed.getUserFeeds";
        public static String praiseFeed = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=praise.add";
        /**
         * Goes to the message module's chat.send rather than to the live module.
         */
        public static String commentFeed = HTTPS + HOST + "/api/?sdk_module=message&sdk_method=chat.send";

        //播放上报：视频、图片、直播
        public static String videoPlay = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=video.play";
        public static String ImagePlay = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=image.play";
        public static String livePlay = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=live.play";

        //直播状态：开始、暂停、继续和停止
        public static String liveStart = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=live.start";
        public static String livePause = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=live.pause";
        public static String liveResume = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=live.resume";
        public static String liveStop = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=live.stop";

        //获取小视频个数和小视频列表
        public static String MOMENT_COUNT = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=feed.getSmallVideoCount";
        public static String MOMENT_LIST = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=feed.getSmallVideoList";
    }

    public static class REPLY {

        public static String getReplies = HTTPS + HOST + "/api/?sdk_module=reply&sdk_method=reply.getReplies";
        /**
         * Plain type strings, not URLs; they are not joined with HTTPS or HOST.
         */
        public static String reply_Type_replay = "replay";
        public static String reply_Type_video = "video";
        public static String reply_Type_pic = "image";


        public static String sendReply = HTTPS + HOST + "/api/?sdk_module=reply&sdk_method=reply.add";
        public static String deleteReply = HTTPS + HOST + "/api/?sdk_module=reply&sdk_method=reply.delete";
        public static String reportReply = HTTPS + HOST + "/api/?sdk_module=reply&sdk_method=reply.report";

    }

    /**
     * Every URL in WALLET targets the payment module.
     */
    public static class WALLET {
        public static String getWallet = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=pocket.getMyPocket";

        public static String getChargePack = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=chargepack.list";
        /**
         * Differs from getChargePack only in its method, chargepack.getlist against
         * chargepack.list.
         */
        public static String partnerChargePack = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=chargepack.getlist";
        public static String doChargePack = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=charge.chargePack";
        public static String doCharge = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=charge.charge";
        /**
         * The sdk_method values keep their mixed case, such as Reward. and Flyscreen., exactly as
         * written into the query.
         */
        public static String getGiftList = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=Reward.getGiftList";
        public static String sendGift = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=Reward.rewardDo";

        //红包
        public static String sendRedPacket = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=redpacket.send";
        public static String sendAuchorRedPacket = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=redpacket.sendtohost";
        public static String grabRedPacket = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=redpacket.receive";
        public static String getRedPacket = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=redpacket.detail";

        //飞屏
        public static String flyComment = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=Flyscreen.getFlyscreenList";
        public static String getUserPocket = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=pocket.getPocket";
        //获取session key
        public static String chargeSessionKey = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=charge.getSessionKey";

        /**
         * These two are final, unlike the other WALLET fields, so they cannot be reassigned.
         */
        public static final String partnerH5Charge = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=charge.partnerH5Charge";
        public static final String partnerH5ChargePack = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=charge.partnerH5ChargePack";

        public static String doPartnerCharge = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=charge.partnerCharge";

    }

    public static class TASK {
        //执行任务
        public static String exeTask = HTTPS + HOST + "/api/?sdk_module=passport&sdk_method=task.execute";
    }

    /**
     * The three rank URLs each go to a different module: message, payment and live.
     */
    public static class RANK {
        public static String getAuthorRank = HTTPS + HOST + "/api/?sdk_module=message&sdk_method=rank.getAuthorRank";
        public static String disGiftSend = HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=rank.disGiftSend";
        public static String getShareRank = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=rank.getShareRank";
    }


    public static class Other {
        public static String location = HTTPS + HOST + "/api/?sdk_module=location&sdk_method=map.getLocation";
        public static String uploadImage = HTTPS + HOST + "/api/?sdk_module=uploadimage&sdk_method=image.upload";
        /**
         * Static JSON files served from the same host instead of /api/ calls; the two differ only
         * in file name.
         */
        public static String resourceConfig = HTTPS + HOST + "/static/android_resource_config.json";
        public static String pluginConfig = HTTPS + HOST + "/static/android_plugin_config.json";
        public static String cloudControl = HTTPS + HOST + "/api/?sdk_module=setting&sdk_method=config.multi";
        /**
         * A path-style endpoint with no query string of its own.
         */
        public static String faceuConfig = HTTPS + HOST + "/liveFace/getFaceuConfig";
        public static String getShareInfo = HTTPS + HOST + "/api/?sdk_module=setting&sdk_method=share";
    }

    public static class ACTIVITY {
        public static String LiveIconLabel = HTTPS + HOST + "/api/?sdk_module=activity&sdk_method=Icon.list";
    }

    /**
     * Interface fields are implicitly public static final, so unlike the class fields above these
     * URLs cannot be reassigned. They are still computed on the interface's first use from HTTPS
     * and HOST.
     */
    public interface UploadS3 {
        String GetToken = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=s3upload.getToken";
        String GetUrl = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=s3upload.getCdnUrl";
    }

    public interface Live {
        /**
         * A bare path with no "?" or query.
         */
        String uploadCover = HTTPS + HOST + "/live/uploadCover";
    }

    public interface PrivacyLive {
        /**
         * The static modifier is already implied for interface fields and changes nothing here.
         */
        static String Check = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=privacy.check";
        /**
         * Goes to the payment module's ticket.buy, not to live like Check.
         */
        static String BUYTICKET=HTTPS + HOST + "/api/?sdk_module=payment&sdk_method=ticket.buy";
    }

    /**
     * All three are live-module video calls.
     */
    public interface TOPIC {
        String PublishVideoTopic = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=video.add";
        String videoSetContent = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=video.setContent";
        String videoSetCover = HTTPS + HOST + "/api/?sdk_module=live&sdk_method=video.setCover";
    }
}
