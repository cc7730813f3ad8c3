package com.teltetra.cloud;

import com.teltetra.cloud.entity.AppUpdateEntity;
import com.teltetra.cloud.entity.PhotoCommentEntity;
import com.teltetra.cloud.entity.PhotoCountEntity;
import com.teltetra.cloud.entity.PhotoEntity;
import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.follow.FollowUserEntity;
import com.teltetra.cloud.home.HomeEntity;
import com.teltetra.cloud.home.album.AlbumEntity;
import com.teltetra.cloud.home.cloud.CloudImageEntity;
import com.teltetra.cloud.home.reserve.ReserveEntity;
import com.teltetra.cloud.home.reserve.ReserveListEntity;
import com.teltetra.cloud.home.special.SpecialPhotographyEntity;
import com.teltetra.cloud.http.CArrayList;
import com.teltetra.cloud.http.Result;
import com.teltetra.cloud.my.LoginUserEntity;
import com.teltetra.cloud.my.PraiseMeEntity;
import com.teltetra.cloud.photo.detail.PhotoDetailEntity;
import com.teltetra.cloud.photo.publish.PhotoAttributeEntity;
import com.teltetra.cloud.photo.publish.PhotoLabelEntity;
import com.teltetra.cloud.search.LabelRecommendEntity;
import com.teltetra.cloud.search.SearchLabelEntity;
import com.teltetra.cloud.search.SearchUserEntity;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiService {

    /**
     * 检测邮箱
     *
     * @param email 邮箱
     * @return 返回相应的信息
     */
    @FormUrlEncoded
    @POST("Home/Register/email")
    Observable<Result<Object>> email(@Field("email") String email);

    /**
     * 注册
     *
     * @param username 手机号或邮箱
     * @param pwd      密码
     * @return 返回注册成功状态
     */
    @FormUrlEncoded
    @POST("Home/Register/reg")
    Observable<Result<String>> reg(@Field("username") String username, @Field("pwd") String pwd);

    /**
     * 登录
     *
     * @param username 手机号或邮箱
     * @param pwd      密码
     * @return 返回登录用户实体
     */
    @FormUrlEncoded
    @POST("Home/Register/login")
    Observable<Result<UserEntity>> login(@Field("username") String username, @Field("pwd") String pwd);

    /**
     * 获取app更新信息
     *
     * @return 更新信息
     */
    @POST("Home/Api/update_apk")
    Observable<Result<AppUpdateEntity>> updateApk();


    /**
     * 获取首页-相册列表数据
     *
     * @param p      页码
     * @param page   每页数量
     * @param userId 用户id
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/index")
    Observable<Result<HomeEntity>> obtainHome(@Field("p") int p, @Field("pages") int page, @Field("user_id") int userId);

    /**
     * 标签
     *
     * @param p    .
     * @param page .
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/lable")
    Observable<Result<List<PhotoLabelEntity>>> obtainLabel(@Field("p") int p, @Field("pages") int page);

    /**
     * 标签分组
     *
     * @param p              .
     * @param page           .
     * @param labelName .
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/lableGroup")
    Observable<Result<List<PhotoEntity>>> obtainPhotoList4Label(@Field("p") int p, @Field("pages") int page, @Field("name") String labelName);


    /**
     * Paged list of photo attributes. Paging is the same as obtainLabel: page number in "p", row
     * count in "pages".
     */
    @FormUrlEncoded
    @POST("Home/Api/attribute")
    Observable<Result<List<PhotoAttributeEntity>>> obtainAttribute(@Field("p") int p, @Field("pages") int page);


    /*预定接口Start*/


    /**
     * 获取预定的项目列表
     *
     * @param p    .
     * @param page .
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/reserve")
    Observable<Result<List<ReserveEntity>>> obtainReserve(@Field("p") int p, @Field("pages") int page);

    /**
     * 获取指定项目的图片
     *
     * @param p    .
     * @param page .
     * @param id   .
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/getReserve")
    Observable<Result<ReserveListEntity>> obtainReserveList(@Field("id") String id, @Field("p") int p, @Field("pages") int page, @Field("user_id") String userId, @Field("type") String type);

    /**
     * 获取所有项目的封面和经纬度
     *
     * @return .
     */
    @POST("Home/Api/map")
    Observable<Result<List<ReserveEntity>>> obtainReserveMapList();


    /**
     * 取专辑
     *
     * @param id 相册的id  || type（专辑标签id）
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/reserveZu")
    Observable<Result<AlbumEntity>> obtainAlbum(@Field("type_id") String id);
    /*预定接口End*/


    /**
     * 取专题摄影列表接口
     *
     * @param p    .
     * @param page .
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/specialPhoto")
    Observable<Result<List<SpecialPhotographyEntity>>> obtainSpecialPhotography(@Field("p") int p, @Field("pages") int page);


    /**
     * 取专题摄影图片列表
     *
     * @param id   专题摄影id
     * @param p    .
     * @param page .
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/specialPhotoList")
    Observable<Result<List<PhotoCountEntity>>> obtainSpecialPhotoList(@Field("id") String id, @Field("p") int p, @Field("pages") int page);

    /**
     * Returns one CloudImageEntity rather than a list. id and type go out as strings, with the
     * usual p/pages paging.
     */
    @FormUrlEncoded
    @POST("Home/Api/image")
    Observable<Result<CloudImageEntity>> obtainCloudImage(@Field("id") String id, @Field("type") String type, @Field("p") int p, @Field("pages") int page);

    /**
     * 获取图片列表
     * type_id	 专辑分类
     * id	标签id    专题摄影id   相册id	图片分组id
     * p	页数
     * pages	行数
     *
     * @return 图片
     */
    @FormUrlEncoded
    @POST("Home/Api/imggeList")
    Observable<Result<List<PhotoCountEntity>>> obtainCloudImageList(@Field("type_id") String type_id, @Field("id") String id, @Field("p") int p, @Field("pages") int page, @Field("user_id") String user_id);


    /**
     * The whole request body is the MultipartBody, so there is no form encoding. The content type
     * and boundary come from that body, and the caller builds every part. The reply data is left
     * untyped.
     */
    @POST("Home/Api/uploads")
    Observable<Result<Object>> uploadPhoto(@Body MultipartBody part);

    /**
     * 个人主页
     *
     * @param user_id      要请求的用户id
     * @param loginUser_id 登陆用户id，自己的id
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Users/person")
    Observable<Result<LoginUserEntity>> obtainLoginUser(@Field("user_id") String user_id, @Field("loginUserId") String loginUser_id);

    /**
     * 获取用户赞或发布的图片
     *
     * @param p            .
     * @param page         .
     * @param user_id      用户id
     * @param type         1: 发布图片  2：赞图片
     * @param loginUser_id 登陆用户id，自己的id
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Concern/myReleaseImg")
    Observable<Result<List<PhotoEntity>>> praiseOrPublishPhoto(@Field("p") int p, @Field("pages") int page, @Field("user_id") String user_id, @Field("type") int type, @Field("loginUserId") String loginUser_id);

    /**
     * img详情
     *
     * @param photoId 图片id
     * @param user_id    用户id
     * @param p          .
     * @param page       .
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Details/imgDetails")
    Observable<Result<PhotoDetailEntity>> obtainPhotoDetail(@Field("id") String photoId, @Field("user_id") String user_id, @Field("p") int p, @Field("pages") int page);

    /**
     * 评论
     *
     * @param user_id 用户id
     * @param pic_id  父类也就是图片id
     * @param content 评论内容
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Concern/memebrComment")
    Observable<Result<String>> commentPhoto(@Field("pic_id") String pic_id, @Field("user_id") String user_id, @Field("content") String content);

    /**
     * 评论回复
     *
     * @param pic_id  父类也就是图片id
     * @param user_id 用户id
     * @param content 评论内容
     * @param pid     评论id
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Concern/memebrComment")
    Observable<Result<String>> commentPhoto(@Field("pic_id") String pic_id, @Field("user_id") String user_id, @Field("pid") String pid, @Field("content") String content);

    /**
     * 点赞或关注
     *
     * @param user_id    用户ID（登陆用户）
     * @param concern_id 被关注用户id，收藏图片id
     * @param type       1：点赞      2：关注
     * @param imgurl     被关注用户的头像
     * @param pid        评论id
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Concern/memberConcern")
    Observable<Result<String>> addPraiseOrFollow(@Field("user_id") String user_id, @Field("concern_id") String concern_id, @Field("type") String type, @Field("imgurl") String imgurl, @Field("pid") String pid);

    /**
     * 取消点赞或关注
     *
     * @param user_id    用户ID（登陆用户）
     * @param concern_id 被关注用户id，收藏图片id
     * @param type       1：点赞      2：关注
     * @param pid        评论id
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Concern/cancelConcern")
    Observable<Result<String>> cancelPraiseOrFollow(@Field("user_id") String user_id, @Field("concern_id") String concern_id, @Field("type") String type, @Field("pid") String pid);


    /**
     * 修改头像
     *
     * @return .
     */
    @POST("Home/Users/editHedimg")
    Observable<Result<Object>> editBgOrHead(@Body MultipartBody part);

    /**
     * 修改 密码
     *
     * @param user_id    用户id
     * @param password   密码
     * @param rePassword 重复
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Users/editPwd")
    Observable<Result<Object>> editPassword(@Field("user_id") String user_id, @Field("password") String password, @Field("repassword") String rePassword);

    /**
     * 修改用户信息
     * user_id:获取到的登陆用户的的id
     * mobile：手机号
     * name：昵称
     * province：省
     * city：市
     * birthday：生日
     *
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Users/editUser")
    Observable<Result<String>> doEditUserInfo(@Field("user_id") String user_id, @Field("mobile") String mobile, @Field("name") String name, @Field("province") String province, @Field("city") String city, @Field("birthday") String birthday);


    /**
     * 搜索用户
     *
     * @param p    .
     * @param page .
     * @param name 输入要搜索的名称
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/searchUser")
    Observable<Result<List<SearchUserEntity>>> searchUser(@Field("p") int p, @Field("pages") int page, @Field("name") String name, @Field("user_id") String user_id);

    /**
     * 搜索标签
     *
     * @param p    .
     * @param page .
     * @param name 输入要搜索的名称
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/searchBq")
    Observable<Result<List<SearchLabelEntity>>> searchLabel(@Field("p") int p, @Field("pages") int page, @Field("name") String name);

    /**
     * 搜索标签-推荐标签
     *
     * @param p    .
     * @param page .
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Api/searchBq")
    Observable<Result<LabelRecommendEntity>> searchLabelRecommend(@Field("p") int p, @Field("pages") int page);

    /*关注页接口：Start*/


    /**
     * 获取关注页数据
     *
     * @param p       页数
     * @param page    行数
     * @param name    搜索名称
     * @param user_id 登录返回的user_id
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Concern/concernIndex")
    Observable<Result<List<PhotoCommentEntity>>> obtainFollowOrSearchPhotoList(@Field("p") int p, @Field("pages") int page, @Field("name") String name, @Field("user_id") String user_id);


    /**
     * 赞/关注我的 赞/关注
     * user_id 登陆id
     * type：1.赞我的   2.关注我的
     *
     * @param p      .
     * @param page   .
     * @param type   ..
     * @param userId 获取到的登陆用户的的id
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Concern/concernList")
    Observable<Result<CArrayList<PraiseMeEntity>>> obtainPraiseMe(@Field("p") int p, @Field("pages") int page, @Field("type") int type, @Field("user_id") String userId, @Field("loginUserId") String loginUserId);

    /**
     * 列表
     * user_id 登陆id
     * type：1.赞我的   2.关注我的
     *
     * @param p      .
     * @param page   .
     * @param type   ..
     * @param userId 获取到的登陆用户的的id
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Concern/concernList")
    Observable<Result<CArrayList<UserEntity>>> obtainFollowMe(@Field("p") int p, @Field("pages") int page, @Field("type") int type, @Field("user_id") String userId, @Field("loginUserId") String loginUserId);

    /**
     * 关注用户列表
     *
     * @param p      ..
     * @param page   ..
     * @param userId ..
     */
    @FormUrlEncoded
    @POST("Home/Concern/allConcerns")
    Observable<Result<List<FollowUserEntity>>> allConcerns(@Field("p") int p, @Field("pages") int page, @Field("user_id") String userId);

    /**
     * 消息中心的图片列表
     *
     * @param p       .
     * @param page    .
     * @param type    ..
     * @param user_id ..
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Mes/index")
    Observable<Result<List<PraiseMeEntity>>> obtainLatelyPraiseMe(@Field("p") int p, @Field("pages") int page, @Field("type") int type, @Field("user_id") String user_id);

    /**
     * 消息中心新添加列表
     *
     * @param p       .
     * @param page    .
     * @param type    ..
     * @param user_id ..
     * @return .
     */
    @FormUrlEncoded
    @POST("Home/Mes/index")
    Observable<Result<List<UserEntity>>> obtainLatelyFollowMe(@Field("p") int p, @Field("pages") int page, @Field("type") int type, @Field("user_id") String user_id);

    /**
     * type is a String here but an int elsewhere. Both are form-encoded as text, so the same value
     * goes out either way.
     */
    @FormUrlEncoded
    @POST("Home/Mes/mesStatus")
    Observable<Result<Object>> messageRead(@Field("user_id") String user_id, @Field("mes_id") String mes_id, @Field("type") String type);

    /**
     * Paged list of users who praised one image, with pid as the image. It is parsed into
     * CArrayList like obtainPraiseMe.
     */
    @FormUrlEncoded
    @POST("Home/Concern/coverGiveList")
    Observable<Result<CArrayList<PraiseMeEntity>>> obtainPraiseUser4Image(@Field("user_id") String user_id, @Field("pid") String pid, @Field("p") int p, @Field("pages") int page);
    /*关注页接口：End*/
}
