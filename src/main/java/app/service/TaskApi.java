/*
 * Declares Retrofit POST endpoints for task progress, rewards, spins, ranking and config, each
 * taking a caller-built RequestBody and a Kotlin Continuation. A Continuation parameter with an
 * Object return is how a Kotlin suspend function looks from Java: the call either returns the
 * ApiResponse at once or a suspension marker, and in the second case the result is later delivered
 * to the continuation. Every method is a POST, even the reads, so any parameters travel in the
 * body. The task families share a query-then-reward pattern, and newbie and daily tasks add a
 * progress increment call.
 */
package app.service;

import com.torsaria.support.net.ApiResponse;
import com.xb.general.base.bean.CheckinQueryBean;
import com.xb.general.base.bean.GeneralBean;
import com.xb.general.base.bean.GradeBean;
import com.xb.general.base.bean.LoginQueryBean;
import com.xb.general.base.bean.RandomQueryBean;
import com.xb.general.base.bean.RankListBean;
import com.xb.general.base.bean.RewardBean;
import com.xb.general.base.bean.SpinBean;
import com.xb.general.base.bean.SpinListBean;
import com.xb.general.base.bean.SpinQueryBean;
import com.xb.general.base.bean.TaskProgressBean;
import com.xb.general.base.bean.TaskQueryBean;
import com.xb.general.base.bean.TaskRewardBean;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Task and config endpoints; each request names its target host through a "domain" header.
 */
public interface TaskApi {

    // ── api-task domain ──────────────────────────────────────────────────────

    @POST("v1/sdk/tasks/login/query")
    @Headers("domain:api-task")
    Object queryLogin(@Body RequestBody body, Continuation<? super ApiResponse<LoginQueryBean>> cont);

    /**
     * The login claim and the reading claim both return RewardBean, while the newbie and daily
     * claims use TaskRewardBean.
     */
    @POST("v1/sdk/tasks/login/reward")
    @Headers("domain:api-task")
    Object claimLoginReward(@Body RequestBody body, Continuation<? super ApiResponse<RewardBean>> cont);

    @POST("v1/sdk/tasks/newbie/query")
    @Headers("domain:api-task")
    Object queryNewbie(@Body RequestBody body, Continuation<? super ApiResponse<TaskQueryBean>> cont);

    @POST("v1/sdk/tasks/newbie/reward")
    @Headers("domain:api-task")
    Object claimNewbieReward(@Body RequestBody body, Continuation<? super ApiResponse<TaskRewardBean>> cont);

    /**
     * Increments server-side progress of a newbie task and returns a TaskProgressBean, a separate
     * type from the TaskQueryBean that queryNewbie returns.
     */
    @POST("v1/sdk/tasks/newbie/inc_progress")
    @Headers("domain:api-task")
    Object incrementNewbieProgress(@Body RequestBody body, Continuation<? super ApiResponse<TaskProgressBean>> cont);

    /**
     * Daily tasks use the same query and reward bean types as newbie tasks, so a change to those
     * beans affects both families.
     */
    @POST("v1/sdk/tasks/daily/query")
    @Headers("domain:api-task")
    Object queryDaily(@Body RequestBody body, Continuation<? super ApiResponse<TaskQueryBean>> cont);

    @POST("v1/sdk/tasks/daily/reward")
    @Headers("domain:api-task")
    Object claimDailyReward(@Body RequestBody body, Continuation<? super ApiResponse<TaskRewardBean>> cont);

    @POST("v1/sdk/tasks/daily/inc_progress")
    @Headers("domain:api-task")
    Object incrementDailyProgress(@Body RequestBody body, Continuation<? super ApiResponse<TaskProgressBean>> cont);

    @POST("v1/sdk/tasks/checkin/query")
    @Headers("domain:api-task")
    Object queryCheckin(@Body RequestBody body, Continuation<? super ApiResponse<CheckinQueryBean>> cont);

    /**
     * The checkin claim returns the same CheckinQueryBean type as queryCheckin, so the claim
     * response has the same shape as the query.
     */
    @POST("v1/sdk/tasks/checkin/reward")
    @Headers("domain:api-task")
    Object claimCheckinReward(@Body RequestBody body, Continuation<? super ApiResponse<CheckinQueryBean>> cont);

    @POST("v1/sdk/tasks/spin/query")
    @Headers("domain:api-task")
    Object querySpin(@Body RequestBody body, Continuation<? super ApiResponse<SpinQueryBean>> cont);

    /**
     * listSpin returns a different bean from querySpin, and drawSpin's SpinBean is also the result
     * type of claimRandomReward.
     */
    @POST("v1/sdk/tasks/spin/list")
    @Headers("domain:api-task")
    Object listSpin(@Body RequestBody body, Continuation<? super ApiResponse<SpinListBean>> cont);

    @POST("v1/sdk/tasks/spin/draw")
    @Headers("domain:api-task")
    Object drawSpin(@Body RequestBody body, Continuation<? super ApiResponse<SpinBean>> cont);

    @POST("v1/sdk/tasks/random/query")
    @Headers("domain:api-task")
    Object queryRandom(@Body RequestBody body, Continuation<? super ApiResponse<RandomQueryBean>> cont);

    /**
     * Returns SpinBean, the same type as drawSpin, rather than one of the reward beans.
     */
    @POST("v1/sdk/tasks/random/reward")
    @Headers("domain:api-task")
    Object claimRandomReward(@Body RequestBody body, Continuation<? super ApiResponse<SpinBean>> cont);

    @POST("v1/sdk/tasks/reading/reward")
    @Headers("domain:api-task")
    Object claimReadingReward(@Body RequestBody body, Continuation<? super ApiResponse<RewardBean>> cont);

    /**
     * Grade and ranking use user and ranking paths, yet they still carry the api-task domain
     * header like the task calls.
     */
    @POST("v1/sdk/user/grade")
    @Headers("domain:api-task")
    Object getGrade(@Body RequestBody body, Continuation<? super ApiResponse<GradeBean>> cont);

    @POST("v1/sdk/ranking/list")
    @Headers("domain:api-task")
    Object listRanking(@Body RequestBody body, Continuation<? super ApiResponse<RankListBean>> cont);

    // ── config domain ──────────────────────────────────────────────────────

    @POST("v1/config/get_section")
    @Headers("domain:config")
    Object getConfigSection(@Body RequestBody body, Continuation<? super ApiResponse<Object>> cont);

    /**
     * Unlike getConfigSection, whose payload is an untyped Object left for the caller to
     * interpret, this call's payload is parsed into GeneralBean.
     */
    @POST("v1/config/get_general")
    @Headers("domain:config")
    Object getGeneralConfig(@Body RequestBody body, Continuation<? super ApiResponse<GeneralBean>> cont);
}
