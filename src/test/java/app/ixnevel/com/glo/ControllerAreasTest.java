package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.ixnevel.com.glo.framework.controller.CommunityController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.MBOController;
import app.ixnevel.com.glo.framework.controller.NotificationsController;
import app.ixnevel.com.glo.framework.controller.ProfileController;
import app.ixnevel.com.glo.framework.controller.SearchController;
import app.ixnevel.com.glo.framework.controller.TeamController;
import app.ixnevel.com.glo.framework.controller.UserFeedController;
import app.ixnevel.com.glo.view.model.ro.BirthdayRO;
import app.ixnevel.com.glo.view.model.ro.CreatePostRO;
import app.ixnevel.com.glo.view.model.ro.DirectReporteeRO;
import app.ixnevel.com.glo.view.model.ro.PostStatusRO;
import app.ixnevel.com.glo.view.model.ro.SearchRO;
import app.ixnevel.com.glo.view.model.ro.TeamMemberRO;
import app.ixnevel.com.glo.view.model.ro.UserIdRO;
import app.ixnevel.com.glo.view.model.ro.UserInfoRO;
import app.ixnevel.com.glo.view.model.vo.AnniversaryVO;
import app.ixnevel.com.glo.view.model.vo.AppreciationsVO;
import app.ixnevel.com.glo.view.model.vo.BirthdayVO;
import app.ixnevel.com.glo.view.model.vo.ColleaguesUsersVO;
import app.ixnevel.com.glo.view.model.vo.CommentAppreciationVO;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;
import app.ixnevel.com.glo.view.model.vo.CommunityActivityVO;
import app.ixnevel.com.glo.view.model.vo.CommunityLikeVO;
import app.ixnevel.com.glo.view.model.vo.CommunityPostDetailCommentsVo;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.DirectReporteeVO;
import app.ixnevel.com.glo.view.model.vo.FollowUsersVO;
import app.ixnevel.com.glo.view.model.vo.LikesVO;
import app.ixnevel.com.glo.view.model.vo.LoginResponseVO;
import app.ixnevel.com.glo.view.model.vo.MBODetailsVO;
import app.ixnevel.com.glo.view.model.vo.MBOVO;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;
import app.ixnevel.com.glo.view.model.vo.NotificationsCountVO;
import app.ixnevel.com.glo.view.model.vo.PostLikeVO;
import app.ixnevel.com.glo.view.model.vo.PostViewVO;
import app.ixnevel.com.glo.view.model.vo.ProjectVO;
import app.ixnevel.com.glo.view.model.vo.RecruitmentAcceptRejectVO;
import app.ixnevel.com.glo.view.model.vo.RecruitmentOffersVO;
import app.ixnevel.com.glo.view.model.vo.RecruitmentVO;
import app.ixnevel.com.glo.view.model.vo.SearchByNameResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchBySkillResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchCommunityResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchSkillSuggestionVO;
import app.ixnevel.com.glo.view.model.vo.TeamMembersVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;
import backend.BackendServer;

/**
 * One test per area of the app's jobs, each through the app's own controllers against the backend
 * stand-in: a change made through the app, then the value object the listener receives after it.
 * ann (manager grace, reports bob, carl, dave) is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerAreasTest {

    private final TestSupport.Listener mListener = new TestSupport.Listener();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Before
    public void logIn() {
        TestSupport.login("ann", "ann123");
    }

    private <T> T await() {
        return mListener.await();
    }

    @Test
    public void sharedStatusComesInTheFeedUpdateAndOlderPagesFollow() {
        UserFeedController feed = ControllerFactory.getUserFeedController(mListener);
        feed.getUserFeed(10, null);
        UserFeedVO.Results.Activities[] first = this.<UserFeedVO>await().getResults().getActivities();
        String newest = first[0].getDetails().getCreated_at().getUnix_time();
        String oldest = first[first.length - 1].getDetails().getCreated_at().getUnix_time();

        PostStatusRO status = new PostStatusRO();
        status.setStatus("Hello from the test & co");
        ControllerFactory.getPostStatusController(mListener).postStatus(status);
        await();
        feed.getUserFeedUpdate(newest);
        UserFeedVO.Results.Activities[] update = this.<UserFeedVO>await().getResults().getActivities();
        assertEquals(1, update.length);
        assertEquals("Status Update", update[0].getActivity_type());
        assertEquals("ann", update[0].getImage_data().getUser().getLogin());
        assertEquals("Hello from the test & co", update[0].getDetails().getPost().getBody());

        feed.getUserFeed(10, oldest);
        UserFeedVO.Results.Activities[] older = this.<UserFeedVO>await().getResults().getActivities();
        assertTrue(older.length > 0);
        for (UserFeedVO.Results.Activities a : older) {
            assertTrue(Long.parseLong(a.getDetails().getCreated_at().getUnix_time()) < Long.parseLong(oldest));
        }
    }

    @Test
    public void likeAndCommentOnAFeedActivity() {
        UserFeedController feed = ControllerFactory.getUserFeedController(mListener);
        feed.getUserFeed(50, null);
        UserFeedVO.Results.Activities target = Arrays.stream(this.<UserFeedVO>await().getResults().getActivities())
                .filter(a -> a.getActivity_type().equals("Status Update") && a.getDetails().getLikes_count() == 0)
                .findFirst().get();
        String id = String.valueOf(target.getId());

        feed.addLikes(id);
        PostLikeVO liked = await();
        assertTrue(liked.getActivity().getDetails().isHas_liked());
        assertEquals(1, liked.getActivity().getDetails().getLikes_count());
        feed.getUsersWhoLiked(target.getId());
        assertEquals("ann", this.<LikesVO>await().getResults().getUsers()[0].getLogin());

        feed.postComment(id, "Nice one");
        CommentsVO.Result posted = await();
        assertEquals("Nice one", posted.getResult().getComment().getBody());
        assertEquals("Comment on a Post", posted.getResult().getActivity().getActivity_type());
        feed.getCommentsList(id, 5, null);
        CommentsVO.Result comments = this.<CommentsVO>await().getResults();
        assertEquals("1", comments.getTotal());
        assertEquals("Nice one", comments.getComments()[0].getBody());
        assertEquals("Ann", comments.getComments()[0].getUser().getFirst_name());
    }

    @Test
    public void joinPostLikeCommentViewSearchAndLeaveACommunity() {
        CommunityController community = ControllerFactory.getCommunityController(mListener);
        community.joinCommunity(3);
        assertEquals("Joined Community", this.<CommunityActivityVO>await().getActivity().getActivity_type());
        community.getCommunityDetails(3);
        MyCommunityVO.Results.Communities runners = this.<MyCommunityVO.Results>await().getCommunity();
        assertTrue(runners.is_member());
        assertEquals(3, runners.getMembers_count());

        CreatePostRO post = new CreatePostRO();
        post.setTitle("Sunday 5K");
        post.setPostBody("Who is in?");
        post.setAttachments(new ArrayList<>());
        ControllerFactory.getCreatePostController(mListener).createPost(post, "3");
        await();
        community.getCommunityPosts(3, 10, null);
        CommunityPostsVO.Results.Posts created = this.<CommunityPostsVO>await().getResults().getPosts()[0];
        assertEquals("Sunday 5K", created.getTitle_data());
        assertEquals("Who is in?", created.getPlain_text_body());
        assertEquals("Ann Carter", created.getAuthor().getDisplayname());

        community.addLikes(String.valueOf(created.getId()));
        assertEquals(1, this.<CommunityLikeVO>await().getPost().getLikes_count());
        community.incrementPostViewCount(created.getId());
        assertEquals(1, this.<PostViewVO>await().getPost().getViews_count());
        community.postComment(String.valueOf(created.getId()), "Count me in");
        assertEquals("Count me in", this.<CommunityPostDetailCommentsVo>await().getResult().getComment().getBody());
        community.getCommentsList(String.valueOf(created.getId()), 5, null);
        assertEquals("Count me in", this.<CommunityPostDetailCommentsVo>await().getResults().getComments()[0].getBody());
        community.getSearchPostInCommunity("5k", 3, 10, 1);
        assertEquals("Sunday 5K", this.<CommunityPostsVO>await().getResults().getPosts()[0].getTitle_data());

        community.leaveCommunity(3);
        assertNotNull(this.<CommunityActivityVO>await().getSuccess());
        community.getCommunityDetails(3);
        assertFalse(this.<MyCommunityVO.Results>await().getCommunity().is_member());
    }

    @Test
    public void staffPagesShowWhomTheManagerFollowsAndProjectsListTheirTeams() {
        UserInfoRO carl = new UserInfoRO();
        carl.setUserName("carl");
        ControllerFactory.getProfileController(mListener).doFollowUser(carl);
        await();

        TeamController team = ControllerFactory.getTeamController(mListener);
        DirectReporteeRO staff = new DirectReporteeRO();
        staff.setUserName("ann");
        staff.setPageNo(2);
        staff.setPer_page(2);
        team.getDirectReporteeByPagination(staff);
        DirectReporteeVO.Results second = this.<DirectReporteeVO>await().getResults();
        assertEquals("3", second.getTotal());
        assertEquals("dave", second.getUsers()[0].getLogin());
        staff.setPageNo(1);
        team.getDirectReporteeByPagination(staff);
        UserInfoVO.UserInfo[] first = this.<DirectReporteeVO>await().getResults().getUsers();
        assertEquals("carl", first[1].getLogin());
        assertTrue(first[1].getFollowing());

        UserIdRO ann = new UserIdRO();
        ann.setUserName("ann");
        team.getProjects(ann);
        ProjectVO.Projects project = this.<ProjectVO>await().getProjects()[0];
        assertEquals("Glo Mobile", project.getName());
        assertEquals("15 Jan 2020", project.getmOnTeamSince().getAllocation_start_date());
        TeamMemberRO members = new TeamMemberRO();
        members.setProjectId(project.getId());
        members.setPageNo(1);
        members.setPer_page(10);
        team.getTeamMembersByPagination(members);
        assertEquals("4", this.<TeamMembersVO>await().getResults().getTotal());
    }

    @Test
    public void birthdayWishLandsInTheWishCommentsAndAnniversariesAreListed() {
        BirthdayRO page = new BirthdayRO();
        page.setPageNo(1);
        page.setPer_page(10);
        ControllerFactory.getBirthdayController(mListener).getTodaysBirthdayByPagination(page);
        ColleaguesUsersVO birthdays = this.<BirthdayVO>await().getResults().getColleagues();
        ColleaguesUsersVO.Users bob = Arrays.stream(birthdays.getUser()).filter(u -> u.getLogin().equals("bob")).findFirst().get();

        BirthdayRO wish = new BirthdayRO();
        wish.setActivityId(String.valueOf(bob.getActivity().getId()));
        wish.setComment("Happy birthday, Bob!");
        ControllerFactory.getBirthdayController(mListener).wishBirthday(wish);
        await();
        ControllerFactory.getUserFeedController(mListener).getCommentsList(wish.getActivityId(), 5, null);
        CommentsVO.Result wishes = this.<CommentsVO>await().getResults();
        assertEquals("2", wishes.getTotal());
        assertEquals("Happy birthday, Bob!", wishes.getComments()[0].getBody());

        ControllerFactory.getAnniversaryController(mListener).getTodaysServiceAnniversaryByPagination(page);
        assertEquals(Arrays.asList("bob", "carl"), logins(this.<AnniversaryVO>await().getResults().getColleagues()));
        ControllerFactory.getAnniversaryController(mListener).getTodaysAnniversaryByPagination(page);
        assertEquals(Arrays.asList("bob"), logins(this.<AnniversaryVO>await().getResults().getColleagues()));
    }

    private static List<String> logins(ColleaguesUsersVO colleagues) {
        return Arrays.stream(colleagues.getUser()).map(ColleaguesUsersVO.Users::getLogin).collect(Collectors.toList());
    }

    @Test
    public void profileFollowUnfollowPictureAndSwitchUser() throws Exception {
        ProfileController profile = ControllerFactory.getProfileController(mListener);
        profile.getProfileInfo(null);
        UserInfoVO.UserInfo me = this.<UserInfoVO>await().getUser();
        assertEquals("Grace", me.getmManager().getFirst_name());
        assertNotNull(me.getmManager().getSmallAvatar());
        assertNotNull(me.getmExperience().getYear());

        UserInfoRO hana = new UserInfoRO();
        hana.setUserName("hana");
        profile.doFollowUser(hana);
        await();
        profile.getProfileInfo(hana);
        UserInfoVO.UserInfo followed = this.<UserInfoVO>await().getUser();
        assertTrue(followed.getFollowing());
        assertEquals("2", followed.getFollowers_count());
        ControllerFactory.getUserFeedController(mListener).getFollowers("hana", 1, 10);
        assertTrue(Arrays.stream(this.<FollowUsersVO>await().getResults().getUsers()).anyMatch(u -> u.getLogin().equals("ann")));
        profile.doUnfollowUser(hana);
        await();
        profile.getProfileInfo(hana);
        assertFalse(this.<UserInfoVO>await().getUser().getFollowing());

        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        profile.uploadProfilePic(picture.getPath(), "image/png");
        assertTrue(this.<UserInfoVO>await().getUser().getOriginal_avatar().endsWith(picture.getName()));

        UserInfoRO bob = new UserInfoRO();
        bob.setUserName("bob");
        profile.doSwitchUser(bob);
        assertEquals("bob", this.<LoginResponseVO>await().getUserInfo().getLogin());
    }

    @Test
    public void searchesFindPeopleSkillsAndAJoinedCommunity() {
        ControllerFactory.getCommunityController(mListener).joinCommunity(2);
        await();
        SearchController search = ControllerFactory.getSearchController(mListener);
        search.searchCommunityByPagination(query("photo"));
        MyCommunityVO.Results.Communities club = this.<SearchCommunityResultVO>await().getResults().getCommunities().get(0);
        assertEquals("Photography Club", club.getName());
        assertTrue(club.is_member());

        search.searchUserBySkillByPagination(query("kotlin"));
        assertEquals("bob", this.<SearchBySkillResultVO>await().getResults().getUsers().get(0).getLogin());
        search.searchUserByNameByPagination(query("carter"));
        assertEquals("ann", this.<SearchByNameResultVO>await().getResults().getUsers().get(0).getLogin());
        search.getSuggestions("di");
        assertEquals("carl", this.<SearchByNameResultVO>await().getResults().getUsers().get(0).getLogin());
        search.getSuggestionsForSkill("ja");
        assertEquals("Java", this.<SearchSkillSuggestionVO>await().getResults().getSkills()[0].getName());
        search.getSuggestionsForCommunity("ru");
        assertEquals("Runners", this.<SearchCommunityResultVO>await().getResults().getCommunities().get(0).getName());
    }

    private static SearchRO query(String keyword) {
        SearchRO searchRO = new SearchRO();
        searchRO.setSearchKeyword(keyword);
        searchRO.setPageNo(1);
        searchRO.setPer_page(10);
        return searchRO;
    }

    @Test
    public void appreciationIsStoredAndListedFirst() {
        UserIdRO bob = new UserIdRO();
        bob.setUserName("bob");
        ControllerFactory.getRecognitionController(mListener).doAppreciate(bob, "Thanks for the quick review");
        AppreciationsVO.Results.Appreciations given = this.<CommentAppreciationVO>await().getResult().getAppreciation();
        assertEquals("Ann", given.getUser().getFirst_name());
        assertEquals("just now", given.getCreatedAt().getTime_since());

        ControllerFactory.getRecognitionController(mListener).getRecognitions(bob, 1, 6);
        AppreciationsVO.Results listed = this.<AppreciationsVO>await().getResults();
        assertEquals("2", listed.getTotal());
        assertEquals("Thanks for the quick review", listed.getAppreciations()[0].getBody());
    }

    @Test
    public void approvedOfferAndRejectedVacancyLeaveTheRecruitmentCount() {
        NotificationsController notifications = ControllerFactory.getNotificationsController(mListener);
        notifications.getNotificationsCount();
        assertEquals("3", this.<NotificationsCountVO>await().getNotifications().getRecruitment().getTotal());
        notifications.getRecuitmentTasks();
        RecruitmentVO.RecruitmentNotification[] tasks = this.<RecruitmentVO>await().getRecruitment_notifications();
        assertEquals(3, tasks.length);
        notifications.getRecuitmentOffers("501");
        assertTrue(this.<RecruitmentOffersVO>await().getOffer().isCan_approve());

        notifications.approve_or_reject_RecruitmentVacancy("501", "offers", "approve", null);
        assertEquals("Offer OF-1001 approved", this.<RecruitmentAcceptRejectVO>await().getSuccess());
        notifications.approve_or_reject_RecruitmentVacancy("502", "vacancies", "reject", "No budget");
        await();
        notifications.getRecuitmentVacancy("502");
        RecruitmentVO.RecruitmentNotification vacancy = this.<RecruitmentOffersVO>await().getVacancy();
        assertEquals("Rejected", vacancy.getStatus());
        assertEquals("No budget", vacancy.getReason());
        notifications.getNotificationsCount();
        assertEquals("1", this.<NotificationsCountVO>await().getNotifications().getRecruitment().getTotal());
    }

    @Test
    public void reviewedEvaluatedAndRejectedMbosLeaveThePendingList() throws Exception {
        MBOController mbo = ControllerFactory.getMBOController(mListener);
        mbo.getMBOTasks();
        assertEquals(4, this.<MBOVO>await().getMbo_notifications().length);
        mbo.getMBODetail(402);
        MBODetailsVO.Mbo carls = this.<MBODetailsVO>await().getMbo();
        assertEquals("Evaluation Pending", carls.getStatus());
        assertTrue(carls.isCan_approve());

        mbo.approveRejectMBOReview("401", "approve", null);
        await();
        JSONArray goals = new JSONArray();
        for (MBODetailsVO.Mbo.Goals goal : carls.getGoals()) {
            goals.put(new JSONObject().put("id", goal.getId()).put("actual_percentage", "90").put("manager_comments", "Good"));
        }
        mbo.evaluateMBO("402", "evaluate", goals);
        assertEquals("MBO evaluated", this.<RecruitmentAcceptRejectVO>await().getSuccess());
        mbo.approveRejectMBOReview("403", "reject", "Not this quarter");
        await();

        mbo.getMBOTasks();
        MBOVO.MBONotification[] left = this.<MBOVO>await().getMbo_notifications();
        assertEquals(1, left.length);
        assertEquals(404, left[0].getId());
        mbo.getMBODetail(402);
        MBODetailsVO.Mbo evaluated = this.<MBODetailsVO>await().getMbo();
        assertEquals("Evaluated", evaluated.getStatus());
        assertFalse(evaluated.isCan_approve());
    }
}
