/*
 * Holds the network addresses the app calls: an absolute base address for the app API, two
 * separate absolute hosts for the bbs sign check and for image upload, and a set of relative
 * endpoint paths grouped by area (login, user, articles, video, gifts, feedback). The relative
 * paths have no leading slash and BASE_URL ends with one, so plain concatenation forms a full
 * address; for example BASE_URL followed by LOGIN gives the base path plus login/login.
 */
package com.mg.aldwebsite.http;

/**
 * Every member is a static final String with a literal value, so each is a compile-time constant
 * that the Java compiler inlines into the classes reading it, and changing one means rebuilding
 * those callers too. Some constants share a comment but point to different paths: FOLLOW_LIST is
 * user/followList while USER_ATTENTION is user/follow, and GIFT is gift while MINE_GIFT is
 * gift/getList. Choose a constant by its path, not by its comment.
 */
public class HttpConfig {
    //基础url
    public static final String BASE_URL = "https://app-api.example/app/";

    //bbs验证
    public static final String BBSSIGN = "https://bbs-sign.example/bbsmb";

    //文件上传
    public static final String UPLOAD_USER_IMG = "https://upload-host.example/api/upload";

    //账号登陆
    public static final String LOGIN = "login/login";
    //账号注册
    public static final String REGISTER = "login/reg";
    //获取验证码
    public static final String GET_CODE = "login/code";
    //找回密码
    public static final String FIND_PASSWORD = "login/findPass";
    //退出登陆
    public static final String LOGOUT = "login/logout";
    //检查更新
    public static final String CHECK_UPDATE = "version";

    //获取用户信息
    public static final String GET_USER_INFO = "user/info";
    //编辑用户信息
    public static final String UPDATE_USER_INFO = "user/update";
    //达人视频列表
    public static final String VIDEO_USER_LIST = "article/taVideo";
    //用户关注
    public static final String FOLLOW_LIST = "user/followList";
    //用户被关注
    public static final String FOLLOWED_LIST = "user/followedList";
    //分享、打赏、收藏
    public static final String USER_PARISE = "user/parise";
    //获取游戏查询列表
    public static final String GET_ROLE_LIST = "user/gameRoles";

    //资讯首页展示最新资讯列表
    public static final String MAIN_NEWS = "article/latest";
    //资讯首页展示活动列表
    public static final String MAIN_ACTIVITY = "article/activity";
    //资讯首页展示攻略列表
    public static final String MAIN_STRATEGY = "article/strategy";
    //资讯首页展示版本列表
    public static final String MAIN_VERSION = "article/version";
    //资讯详情
    public static final String ARTICLE_DETAIL = "article/detail";
    //资讯详情(评论、转发、点赞数)
    public static final String ARTICLE_DETAIL_DATA = "article/detailData";
    //资讯搜索
    public static final String ARTICLE_SEARCH = "article/search";
    //资讯搜索更多列表
    public static final String ARTICLE_SEARCH_MORE = "article/searchMore";
    //获取热度关键词
    public static final String ARTICLE_SEARCH_HOT = "article/searchKeywordsHot";
    //资讯评论
    public static final String ARTICLE_COMMENT = "article/comment";

    //用户关注
    public static final String USER_ATTENTION = "user/follow";
    //用户取关
    public static final String USER_UNATTENTION = "user/unfollow";
    //其他用户信息
    public static final String USER_OTHER_INFO = "user/taInfo";
    //用户收藏
    public static final String USER_COLLECT = "user/collect";
    //用户取消收藏
    public static final String USER_UNCOLLECT = "user/uncollect";
    //用户收藏列表
    public static final String USER_COLLECT_LIST = "user/favorite";

    //获取视频列表
    public static final String VIDEO_LIST = "article/video";
    //获取视频播放信息
    public static final String GET_VIDEO_PLAY = "article/videoPlay";

    //发表视频大赛
    public static final String GET_VIDEO_COMPETITION = "article/videoMatchCategory";

    //福利我的礼包
    public static final String MINE_GIFT = "gift/getList";
    //礼包
    public static final String GIFT = "gift";
    //福利中心
    public static final String GIFT_MAIN = "benefit";
    //意见反馈
    public static final String FEEDBACK = "advice/add";

}
