// Backend stand-in: a small in-memory replacement of the app's REST backend, for tests and local runs.
// This file answers the requests: it routes each path below /{appKey}/{token}/gloapis/, changes
// the Store and renders the JSON shapes the app's value objects read.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

import backend.Store.Activity;
import backend.Store.Appreciation;
import backend.Store.Attachment;
import backend.Store.Comment;
import backend.Store.Community;
import backend.Store.Fail;
import backend.Store.Goal;
import backend.Store.Mbo;
import backend.Store.Member;
import backend.Store.Post;
import backend.Store.Project;
import backend.Store.Recruit;
import backend.Store.User;

/** The request handlers of the backend stand-in. */
class Api {

    /** One request after authentication: the path below "gloapis", parameters and uploaded files. */
    static class Req {
        /**
         * The method is compared as given by at(); path holds the segments below gloapis, and args
         * is replaced by each successful at() match with the segments that matched "*".
         */
        String method, token;
        String[] path, args;
        Map<String, String> q;
        List<Part> files;
        User me;
    }

    /** An uploaded file part of a multipart body. */
    static class Part {
        String name, filename, type;
        byte[] data;
    }

    /**
     * Statuses that count as pending: they decide which MBOs show in notifications, which ones an
     * approver may act on, and whether can_approve is set.
     */
    private static final List<String> PENDING_MBO = Arrays.asList("Review Pending", "Evaluation Pending", "Reopen Requested");
    /**
     * Renders an ISO day as a two-digit day, an English short month name and a four-digit year,
     * separated by spaces.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    /**
     * Used both to turn attachments and goals into JSON trees and to parse the goals parameter of
     * an evaluation.
     */
    private static final Gson GSON = new Gson();

    private final Store mStore;
    /**
     * Prefix of every file, avatar and community logo URL this class builds; stored upload names
     * and seed file names are appended to it.
     */
    private final String mFilesUrl;
    /**
     * When true, switchUser answers 404, so a session can then only be opened through login.
     */
    private final boolean mProduction;
    /**
     * Source of the session tokens made in session().
     */
    private final SecureRandom mRandom = new SecureRandom();

    Api(Store store, String filesUrl, boolean production) {
        mStore = store;
        mFilesUrl = filesUrl;
        mProduction = production;
    }

    // ---------------------------------------------------------------- seed

    /** Fills the store from the seed; posts, comments and appreciations make their feed items. */
    void seed(Store.Seed seed) {
        // Users are keyed by their lower-cased login, so every login lookup in mUsers must use the
        // lower-case form.
        for (User u : seed.users) {
            u.id = mStore.seedId(u.id);
            mStore.shiftToToday(u);
            mStore.mUsers.put(u.login.toLowerCase(), u);
        }
        // The id is remapped by seedId inside the put, so the map key is the new id, not the seed
        // id.
        for (Project p : seed.projects) mStore.mProjects.put(p.id = mStore.seedId(p.id), p);
        for (Community c : seed.communities) mStore.mCommunities.put(c.id = mStore.seedId(c.id), c);
        // Seeded comments are detached and then added again through addComment, so each gets a
        // fresh id, a timestamp and its own "Comment on a Post" activity, like a live comment.
        for (Post p : seed.posts) {
            List<Comment> comments = p.comments;
            p.comments = new ArrayList<>();
            p.id = mStore.seedId(p.id);
            for (Attachment a : p.attachments) {
                // Defaults for seeded attachments: an image is its own thumbnail, any other file
                // gets its URL plus ".png".
                if (a.url == null) a.url = mFilesUrl + a.file_name;
                if (a.thumbnail == null) a.thumbnail = a.content_type.contains("image") ? a.url : a.url + ".png";
            }
            // The post goes in before its comments, because addComment links each comment's
            // activity to the post id.
            addPost(p, p.minutes_ago);
            for (Comment c : comments) addComment(p, c, c.minutes_ago);
        }
        // Seeded events become activities with no post and no comment, placed by their
        // minutes_ago.
        for (Activity a : seed.events) addActivity(a.type, a.user, 0, a.community, 0, a.minutes_ago);
        // Today's birthdays and anniversaries: each gets its event post, placed at midnight.
        int midnight = (int) Math.max(1, Duration.between(mStore.mToday.atStartOfDay(), LocalDateTime.now()).toMinutes());
        for (User u : mStore.mUsers.values()) {
            if (mStore.isToday(u.birthday)) eventPost(u, "Birthday", null, midnight);
            if (mStore.isToday(u.wedding_anniversary)) eventPost(u, "Anniversary", null, midnight);
            // Users without a joining date get 0 years and so never get a service anniversary
            // post.
            int years = u.joining_date == null ? 0 : mStore.yearsSince(u.joining_date);
            // A service anniversary needs at least one full year; the text uses "year" only for
            // exactly 1.
            if (mStore.isToday(u.joining_date) && years > 0) {
                eventPost(u, "ServiceAnniversary", "has completed " + years + (years == 1 ? " year" : " years"), midnight);
            }
        }
        // A wish is attached only when its event post exists, which seed makes only for events
        // falling today; other wishes are dropped.
        for (Comment w : seed.wishes) {
            Post p = eventPostOf(w.on, w.event);
            if (p != null) addComment(p, w, w.minutes_ago);
        }
        // Each appreciation goes through appreciate, so it also gets an AppreciationPost and that
        // post's activity.
        for (Appreciation a : seed.appreciations) appreciate(a, a.minutes_ago);
        for (Mbo m : seed.mbos) {
            m.timestamp = mStore.stamp(m.minutes_ago);
            // MBO ids are remapped like the other seeded ids, while recruitment items below keep
            // the id given in the seed.
            mStore.mMbos.put(m.id = mStore.seedId(m.id), m);
        }
        for (Recruit r : seed.recruitment) {
            r.timestamp = mStore.stamp(r.minutes_ago);
            mStore.mRecruits.put(r.id, r);
        }
    }

    /**
     * Event posts have the celebrant as both author and target; only service anniversaries pass a
     * title.
     */
    private void eventPost(User u, String type, String title, int minutesAgo) {
        Post p = new Post();
        p.id = mStore.newId();
        p.type = type;
        p.author = u.login;
        p.target = u.login;
        p.title = title;
        addPost(p, minutesAgo);
    }

    /**
     * Returns the first post in the map's iteration order whose type matches exactly and whose
     * target matches the login ignoring case, or null.
     */
    private Post eventPostOf(String login, String type) {
        for (Post p : mStore.mPosts.values()) {
            if (type.equals(p.type) && login.equalsIgnoreCase(p.target)) return p;
        }
        return null;
    }

    // ---------------------------------------------------------------- changes

    private Post addPost(Post p, Integer minutesAgo) {
        // Every post gets a timestamp, a place in mPosts and an activity, and keeps that
        // activity's id so renderers can point back to it.
        p.created = mStore.stamp(minutesAgo);
        mStore.mPosts.put(p.id, p);
        p.activity = addActivity(activityTypeOf(p), p.author, p.id, p.community, 0, minutesAgo).id;
        return p;
    }

    private static String activityTypeOf(Post p) {
        // Any community post is a "New Post", whatever its type; the switch only sorts posts
        // outside communities.
        if (p.community != 0) return "New Post";
        switch (p.type) {
            case "WallPost":
            case "AppreciationPost":
                // Wall and appreciation posts become "Comment" activities, which activityJson
                // renders as "wrote on" or "appreciated".
                return "Comment";
            case "Birthday":
                return "Birthday";
            case "Anniversary":
                return "Wedding Anniversary";
            case "ServiceAnniversary":
                return "Service Anniversary";
            default:
                // Every other type, including "Status Update", falls through to a "Status Update"
                // activity.
                return "Status Update";
        }
    }

    private Activity addComment(Post p, Comment c, Integer minutesAgo) {
        // The comment's id is always replaced by a new one, so ids from a seed do not survive.
        c.id = mStore.newId();
        c.created = mStore.stamp(minutesAgo);
        p.comments.add(c);
        // The activity carries both the post id and the comment id, which activityJson uses to
        // find and embed this comment.
        return addActivity("Comment on a Post", c.user, p.id, p.community, c.id, minutesAgo);
    }

    private Activity addActivity(String type, String user, int post, int community, int comment, Integer minutesAgo) {
        Activity a = new Activity();
        a.id = mStore.newId();
        a.type = type;
        a.user = user;
        a.post = post;
        a.community = community;
        a.comment = comment;
        a.created = mStore.stamp(minutesAgo);
        mStore.mActivities.put(a.id, a);
        return a;
    }

    /**
     * Records the appreciation and also makes an AppreciationPost from sender to receiver with the
     * same text, which then gets a feed activity.
     */
    private void appreciate(Appreciation a, Integer minutesAgo) {
        a.id = mStore.newId();
        a.created = mStore.stamp(minutesAgo);
        mStore.mAppreciations.add(a);
        Post p = new Post();
        p.id = mStore.newId();
        p.type = "AppreciationPost";
        p.author = a.from;
        p.target = a.to;
        p.body = a.body;
        addPost(p, minutesAgo);
    }

    private Attachment upload(Part f) {
        // The stored name is a new id, a hyphen and the filename with every character other than
        // letters, digits, dot, underscore and hyphen turned into an underscore, so "my photo.jpg"
        // becomes "<id>-my_photo.jpg" and equal filenames do not collide.
        String name = mStore.newId() + "-" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        // A missing or empty content type is stored as application/octet-stream.
        String type = f.type == null || f.type.isEmpty() ? "application/octet-stream" : f.type;
        mStore.mFileData.put(name, f.data);
        mStore.mFileTypes.put(name, type);
        Attachment a = new Attachment();
        // The attachment keeps the uploaded filename for display, while its URL uses the stored
        // name.
        a.file_name = f.filename;
        a.content_type = type;
        a.url = mFilesUrl + name;
        // Only images get a thumbnail here, the image itself; other uploads have none, unlike
        // seeded attachments.
        a.thumbnail = type.contains("image") ? a.url : null;
        return a;
    }

    // ---------------------------------------------------------------- routes

    /** Logs in with a Basic header ("login:password", login may be an e-mail); 401 when wrong. */
    JsonObject login(String authorization) {
        // Starts empty so that a decoding failure falls through to the 401 below instead of
        // escaping as another error.
        String cred = "";
        try {
            // Strips an optional "Basic" prefix, in any case, and all whitespace before the Base64
            // decode.
            cred = new String(Base64.getDecoder().decode(authorization.replaceFirst("(?i)^\\s*Basic", "")
                    .replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (RuntimeException ignored) {
            // a missing or garbled header is a wrong login
        }
        int colon = cred.indexOf(':');
        // The login is the text before the first colon, cut at its first "@" and lower-cased to
        // match the user keys, so "ab@x:pw" gives "ab"; without a colon it is empty.
        String name = colon < 0 ? "" : cred.substring(0, colon).replaceFirst("@.*", "").toLowerCase();
        User u = mStore.mUsers.get(name);
        // The password is everything after the first colon, so passwords may contain colons; an
        // unknown login and a wrong password give the same 401.
        if (u == null || !u.password.equals(cred.substring(colon + 1))) throw new Fail(401, "Wrong login or password");
        return session(u);
    }

    private JsonObject session(User u) {
        // 16 random bytes written as 32 lower-case hex characters make the token; each login adds
        // a token and leaves earlier ones in mTokens.
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        mStore.mTokens.put(token.toString(), u.login);
        // user_info renders the user as their own viewer, so "following" is about themselves.
        return obj("app_token", token.toString(), "user_info", userJson(u, u));
    }

    /** Answers one authenticated request, or throws Fail. */
    JsonObject dispatch(Req r) {
        if (at(r, "GET", "logout")) {
            mStore.mTokens.remove(r.token);
            return obj("success", "Logged out");
        }
        if (at(r, "GET", "users/feed")) return feed(r);
        // Search and suggest routes accept any method and read their terms from r.q.
        if (at(r, "*", "users/search")) return searchUsers(r, false);
        if (at(r, "*", "users/suggest")) return searchUsers(r, true);
        if (at(r, "*", "skills/suggest")) return suggestSkills(r);
        if (at(r, "*", "communities/search")) return searchCommunities(r, false);
        if (at(r, "*", "communities/suggest")) return searchCommunities(r, true);
        if (at(r, "*", "posts/search") || at(r, "*", "posts/suggest")) return searchPosts(r, null);
        // The community-scoped searches use args[0] as the community; the posts/search check above
        // covers the unscoped two-segment form.
        if (at(r, "*", "communities/*/posts/search") || at(r, "*", "communities/*/posts/suggest")) {
            return searchPosts(r, mStore.community(r.args[0]));
        }
        if (at(r, "GET", "users/*")) return obj("user", userJson(mStore.user(r.args[0]), r.me));
        if (at(r, "GET", "users/*/followers")) return follows(r, true);
        if (at(r, "GET", "users/*/followings")) return follows(r, false);
        if (at(r, "GET", "users/*/communities")) return userCommunities(r);
        if (at(r, "GET", "users/*/projects")) return projects(r);
        if (at(r, "GET", "users/*/staff")) return staff(r);
        if (at(r, "POST", "users/*/status")) return status(r);
        if (at(r, "POST", "users/*/follow")) return follow(r, true);
        if (at(r, "POST", "users/*/unfollow")) return follow(r, false);
        if (at(r, "POST", "users/*/switch")) return switchUser(r);
        if (at(r, "POST", "users/*/avatar")) return avatar(r);
        if (at(r, "GET", "users/*/appreciations")) return appreciations(r);
        if (at(r, "POST", "users/*/appreciations")) return doAppreciate(r);
        // Activity routes resolve the activity to its post through postOf, so likes and comments
        // land on the underlying post or the activity's thread.
        if (at(r, "GET", "activities/*/likes")) return likers(postOf(mStore.activity(r.args[0])));
        if (at(r, "POST", "activities/*/likes")) return likeActivity(r);
        if (at(r, "GET", "activities/*/comments")) return comments(postOf(mStore.activity(r.args[0])), r);
        if (at(r, "POST", "activities/*/comments")) return comment(postOf(mStore.activity(r.args[0])), r);
        if (at(r, "GET", "communities/*")) return obj("community", communityJson(mStore.community(r.args[0]), r.me));
        // Joining and leaving a community are GET requests.
        if (at(r, "GET", "communities/*/join")) return join(r);
        if (at(r, "GET", "communities/*/leave")) return leave(r);
        if (at(r, "GET", "communities/*/members")) return members(r);
        if (at(r, "GET", "communities/*/posts")) return communityPosts(r);
        if (at(r, "POST", "communities/*/posts")) return createPost(r);
        // posts/search and posts/suggest under a community were matched earlier, so those words
        // never reach communityPost as a post id.
        if (at(r, "GET", "communities/*/posts/*")) return communityPost(r);
        if (at(r, "POST", "posts/*/views")) return view(r);
        if (at(r, "GET", "posts/*/comments")) return comments(mStore.post(r.args[0]), r);
        if (at(r, "POST", "posts/*/comments")) return comment(mStore.post(r.args[0]), r);
        if (at(r, "GET", "posts/*/likes")) return likers(mStore.post(r.args[0]));
        if (at(r, "POST", "posts/*/likes")) return likePost(r);
        if (at(r, "GET", "projects/*")) return project(r);
        if (at(r, "GET", "projects/*/members")) return projectMembers(r);
        if (at(r, "GET", "birthdays")) return celebrants(r, "Birthday");
        if (at(r, "GET", "wedding_anniversaries")) return celebrants(r, "Anniversary");
        if (at(r, "GET", "service_anniversaries")) return celebrants(r, "ServiceAnniversary");
        if (at(r, "GET", "notifications")) return notifications(r);
        // The MBO list is rendered with the short mboItem, while a single MBO gets the full
        // mboJson.
        if (at(r, "GET", "apps/mbo")) return obj("mbo_notifications", array(pendingMbos(r.me), m -> mboItem(m)));
        if (at(r, "GET", "apps/mbo/*")) return obj("mbo", mboJson(mbo(r), r.me));
        // Any method: args[0] is the MBO id and args[1] the action.
        if (at(r, "*", "apps/mbo/*/*")) return mboAction(r);
        if (at(r, "GET", "apps/recruitment")) {
            return obj("recruitment_notifications", array(pendingRecruits(r.me), x -> recruitJson(x, r.me)));
        }
        if (at(r, "GET", "apps/recruitment/*/*")) {
            // The response key is "offer" only for the "offers" segment and "vacancy" for any
            // other; recruit() checks the segment against the item's kind.
            return obj(r.args[0].equals("offers") ? "offer" : "vacancy", recruitJson(recruit(r), r.me));
        }
        if (at(r, "*", "apps/recruitment/*/*/*")) return recruitAction(r);
        // Nothing matched: 404 naming the method and the full path.
        throw new Fail(404, "No such request: " + r.method + " " + String.join("/", r.path));
    }

    /** Matches method ("*" = any) and path pattern ("*" = one segment, kept in r.args). */
    private static boolean at(Req r, String method, String pattern) {
        String[] p = pattern.split("/");
        // Because && binds tighter than ||, this rejects a method mismatch (unless the pattern
        // method is "*") as well as any difference in segment count.
        if (!method.equals("*") && !method.equals(r.method) || p.length != r.path.length) return false;
        List<String> args = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            // A "*" segment matches any value and keeps it; any other segment must match exactly.
            if (p[i].equals("*")) args.add(r.path[i]);
            else if (!p[i].equals(r.path[i])) return false;
        }
        // args is written only on a full match, so a failed check never changes the arguments of
        // an earlier match.
        r.args = args.toArray(new String[0]);
        return true;
    }

    // ---------------------------------------------------------------- feed, likes, comments, status

    private JsonObject feed(Req r) {
        List<Activity> all = Store.newestFirst(mStore.mActivities.values(), a -> a.created);
        // An empty store answers a success message instead of a results object with no activities.
        if (all.isEmpty()) return obj("success", "No activities yet");
        int[] remaining = new int[1];
        // Pages of 10 chosen by time from r.q; the one-element array lets timePage hand back the
        // count of older activities, read from remaining[0].
        List<Activity> page = Store.timePage(all, a -> a.created, r.q, 10, remaining);
        return obj("results", obj("activities", array(page, a -> activityJson(a, r.me)),
                "remaining_feed_count", remaining[0]));
    }

    private Post postOf(Activity a) {
        // Activities with post 0 use the Post in their thread field; comment() treats a post with
        // id 0 as such a thread.
        if (a.post == 0) return a.thread;
        return mStore.mPosts.get(a.post);
    }

    private JsonObject likers(Post p) {
        List<User> users = new ArrayList<>();
        for (String login : p.likes) users.add(mStore.user(login));
        // total is a string here, as in most list responses of this class.
        return obj("results", obj("users", array(users, this::smallUser), "total", str(users.size())));
    }

    private JsonObject likeActivity(Req r) {
        Activity a = mStore.activity(r.args[0]);
        postOf(a).likes.add(r.me.login);
        // The whole activity is rendered again, so the reply carries the new like count and
        // has_liked.
        return obj("activity", activityJson(a, r.me));
    }

    private JsonObject likePost(Req r) {
        Post p = mStore.post(r.args[0]);
        p.likes.add(r.me.login);
        return obj("post", postJson(p, r.me));
    }

    private JsonObject view(Req r) {
        Post p = mStore.post(r.args[0]);
        // views grows on every call while viewed_by records the viewer, so the count can exceed
        // the number of distinct viewers.
        p.views++;
        p.viewed_by.add(r.me.login);
        return obj("post", obj("id", p.id, "views_count", p.views));
    }

    private JsonObject comments(Post p, Req r) {
        List<Comment> all = Store.newestFirst(p.comments, c -> c.created);
        // Pages of 5 comments by time; the remaining count is not reported, but total counts all
        // comments of the post.
        List<Comment> page = Store.timePage(all, c -> c.created, r.q, 5, new int[1]);
        return obj("results", obj("comments", array(page, this::commentJson), "total", str(all.size())));
    }

    private JsonObject comment(Post p, Req r) {
        String text = r.q.get("comment");
        // A missing or blank comment is refused with 422 before anything changes.
        if (text == null || text.trim().isEmpty()) throw new Fail(422, "A comment needs some text");
        Comment c = new Comment();
        c.user = r.me.login;
        c.body = text;
        Activity a;
        if (p.id != 0) {
            a = addComment(p, c, null);
        } else {
            c.id = mStore.newId();
            c.created = mStore.stamp(null);
            p.comments.add(c);
            a = mStore.activity(r.args[0]);
        }
        return obj("result", obj("comment", commentJson(c), "activity", activityJson(a, r.me)));
    }

    private JsonObject status(Req r) {
        // Only the user named in the path, and only when that is the caller, may post a status.
        mustBeMe(r, "You can only post your own status");
        String body = r.q.get("body");
        // A status needs non-blank text or at least one uploaded file.
        if ((body == null || body.trim().isEmpty()) && r.files.isEmpty()) throw new Fail(422, "A status needs text or a file");
        Post p = new Post();
        p.id = mStore.newId();
        p.type = "Status Update";
        p.author = r.me.login;
        p.body = body;
        for (Part f : r.files) p.attachments.add(upload(f));
        addPost(p, null);
        return obj("success", "Status updated");
    }

    private void mustBeMe(Req r, String message) {
        // Compares with != and so relies on r.me being the same User object the store returns;
        // otherwise it answers 409 with the given message.
        if (mStore.user(r.args[0]) != r.me) throw new Fail(409, message);
    }

    // ---------------------------------------------------------------- people

    private JsonObject follows(Req r, boolean followers) {
        User u = mStore.user(r.args[0]);
        // Followers are the users whose follow list holds u; followings are the users in u's own
        // follow list.
        List<User> all = mStore.users(x -> followers ? x.follows.contains(u.login) : u.follows.contains(x.login));
        // No one found gives an empty object, not a results object with total 0.
        if (all.isEmpty()) return new JsonObject();
        return usersPage(all, r);
    }

    private JsonObject usersPage(List<User> all, Req r) {
        // Pages by number through Store.numberPage with the request parameters; total counts all
        // users, not only this page.
        return obj("results", obj("total", str(all.size()), "users", array(Store.numberPage(all, r.q), u -> userJson(u, r.me))));
    }

    private JsonObject follow(Req r, boolean on) {
        User u = mStore.user(r.args[0]);
        // Following or unfollowing yourself is refused; unfollowing someone not followed still
        // answers success.
        if (u == r.me) throw new Fail(409, "You cannot follow yourself");
        if (on) r.me.follows.add(u.login);
        else r.me.follows.remove(u.login);
        return obj("success", (on ? "You are now following " : "You have unfollowed ") + name(u));
    }

    private JsonObject switchUser(Req r) {
        if (mProduction) throw new Fail(404, "Switching users is off in production");
        // Outside production this opens a full session for any user without a password.
        return session(mStore.user(r.args[0]));
    }

    private JsonObject avatar(Req r) {
        mustBeMe(r, "You can only change your own picture");
        if (r.files.isEmpty()) throw new Fail(422, "No picture in the request");
        // Only the first uploaded file is used; its URL becomes the caller's avatar.
        r.me.avatar = upload(r.files.get(0)).url;
        return obj("user", userJson(r.me, r.me));
    }

    private JsonObject appreciations(Req r) {
        User u = mStore.user(r.args[0]);
        List<Appreciation> all = new ArrayList<>();
        // Only appreciations received by the path user, then sorted newest first.
        for (Appreciation a : mStore.mAppreciations) if (a.to.equals(u.login)) all.add(a);
        all = Store.newestFirst(all, a -> a.created);
        return obj("results", obj("total", str(all.size()),
                "appreciations", array(Store.numberPage(all, r.q), a -> appreciationJson(a, r.me))));
    }

    private JsonObject doAppreciate(Req r) {
        User u = mStore.user(r.args[0]);
        String body = r.q.get("body");
        // Self-appreciation is checked before the text, so it answers 409 even when the text is
        // blank.
        if (u == r.me) throw new Fail(409, "You cannot appreciate yourself");
        if (body == null || body.trim().isEmpty()) throw new Fail(422, "An appreciation needs some text");
        Appreciation a = new Appreciation();
        a.from = r.me.login;
        a.to = u.login;
        a.body = body;
        appreciate(a, null);
        return obj("result", obj("appreciation", appreciationJson(a, r.me)));
    }

    private JsonObject projects(Req r) {
        User u = mStore.user(r.args[0]);
        JsonArray out = new JsonArray();
        for (Project p : mStore.mProjects.values()) {
            for (Member m : p.members) {
                if (!m.login.equals(u.login)) continue;
                // The period runs from the member's start date to mToday; two years and three
                // months gives "2 yrs 3 mos".
                Period since = Period.between(LocalDate.parse(m.since), mStore.mToday);
                out.add(obj("id", str(p.id), "name", p.name, "allocation_percentage", m.allocation,
                        "on_team_since", obj("allocation_start_date", day(m.since),
                                "duration", since.getYears() + " yrs " + since.getMonths() + " mos")));
            }
        }
        // A user in no project gets an empty object.
        return out.size() == 0 ? new JsonObject() : obj("projects", out);
    }

    private JsonObject project(Req r) {
        Project p = mStore.mProjects.get(Store.number(r.args[0]));
        if (p == null) throw new Fail(404, "No such project");
        return obj("project", obj("id", str(p.id), "name", p.name));
    }

    private JsonObject projectMembers(Req r) {
        // The literal segment "null" answers an empty object before any number is parsed from the
        // path.
        if (r.args[0].equals("null")) return new JsonObject();
        Project p = mStore.mProjects.get(Store.number(r.args[0]));
        if (p == null) throw new Fail(404, "No such project");
        List<User> all = new ArrayList<>();
        for (Member m : p.members) all.add(mStore.user(m.login));
        return usersPage(all, r);
    }

    private JsonObject staff(Req r) {
        User u = mStore.user(r.args[0]);
        // Staff are the users whose manager is the path user's login.
        return usersPage(mStore.users(x -> u.login.equals(x.manager)), r);
    }

    private JsonObject celebrants(Req r, String type) {
        // A user counts only when their event post of this type exists and the matching date
        // (birthday, wedding anniversary or joining date) is today.
        List<User> all = mStore.users(u -> eventPostOf(u.login, type) != null && mStore.isToday(type.equals("Birthday")
                ? u.birthday : type.equals("Anniversary") ? u.wedding_anniversary : u.joining_date));
        if (all.isEmpty()) return new JsonObject();
        JsonArray users = array(Store.numberPage(all, r.q), u -> {
            Post p = eventPostOf(u.login, type);
            JsonObject item = smallUser(u);
            // Each celebrant carries the event post's activity so the client can open its wishes.
            item.add("activity", obj("id", p.activity, "activity_type", activityTypeOf(p), "details",
                    obj("post", obj("id", p.id, "type", p.type, "title", p.title), "created_at", createdAt(p.created))));
            return item;
        });
        // The list sits under results.colleagues.user, with total beside it as a string.
        return obj("results", obj("colleagues", obj("total", str(all.size()), "user", users)));
    }

    private JsonObject searchUsers(Req r, boolean suggest) {
        // lower() turns a missing parameter into "" and trims and lower-cases the rest.
        String keyword = lower(r.q.get("keyword"));
        String skill = lower(r.q.get("skill"));
        // With neither a keyword nor a skill the reply is an error object, not an HTTP failure.
        if (keyword.isEmpty() && skill.isEmpty()) return obj("error", "Please type something to search");
        List<User> found = mStore.users(u -> {
            // A skill search ignores the keyword and matches any skill that contains the skill
            // text.
            if (!skill.isEmpty()) return u.skills.stream().anyMatch(k -> k.toLowerCase().contains(skill));
            String text = (u.first_name + " " + u.last_name + " " + u.login + " " + u.email).toLowerCase();
            // Suggestions match the keyword only at the start of a word, by putting a space in
            // front of both: in "mary ann smith", "ann" matches but "nn" does not; a search
            // matches anywhere.
            return suggest ? (" " + text).contains(" " + keyword) : text.contains(keyword);
        });
        if (found.isEmpty()) return new JsonObject();
        // Suggestions are the first 10 matches without paging; total still counts every match.
        List<User> page = suggest ? found.subList(0, Math.min(10, found.size())) : Store.numberPage(found, r.q);
        return obj("results", obj("users", array(page, u -> userJson(u, r.me)), "total", str(found.size())));
    }

    private JsonObject suggestSkills(Req r) {
        String keyword = lower(r.q.get("keyword"));
        // Case-insensitive ordering keeps one spelling of skills that differ only in case and
        // sorts the names; an empty keyword matches every skill.
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (User u : mStore.mUsers.values()) {
            for (String k : u.skills) if (k.toLowerCase().startsWith(keyword)) names.add(k);
        }
        if (names.isEmpty()) return new JsonObject();
        return obj("results", obj("skills", array(new ArrayList<>(names), n -> obj("name", n))));
    }

    // ---------------------------------------------------------------- communities

    private JsonObject searchCommunities(Req r, boolean suggest) {
        String keyword = lower(r.q.get("keyword"));
        if (keyword.isEmpty()) return obj("error", "Please type something to search");
        List<Community> found = new ArrayList<>();
        for (Community c : mStore.mCommunities.values()) {
            String text = (c.name + " " + c.category).toLowerCase();
            // Suggestions match the keyword at a word start in the name only; a search matches
            // anywhere in the name or category.
            if (suggest ? (" " + c.name.toLowerCase()).contains(" " + keyword) : text.contains(keyword)) found.add(c);
        }
        if (found.isEmpty()) return new JsonObject();
        List<Community> page = suggest ? found.subList(0, Math.min(10, found.size())) : Store.numberPage(found, r.q);
        return obj("results", obj("communities", array(page, c -> communityJson(c, r.me)), "total", str(found.size())));
    }

    private JsonObject searchPosts(Req r, Community in) {
        // An empty keyword matches every post, since any text contains "".
        String keyword = lower(r.q.get("keyword"));
        List<Post> found = new ArrayList<>();
        for (Post p : communityPostsOf(in)) {
            if ((p.title + " " + p.body).toLowerCase().contains(keyword)) found.add(p);
        }
        if (found.isEmpty()) return obj("success", "No posts found");
        return obj("results", obj("posts", array(Store.numberPage(found, r.q), p -> postJson(p, r.me)),
                "total", str(found.size())));
    }

    /** Community posts newest first, of one community or (null) of all. */
    private List<Post> communityPostsOf(Community c) {
        List<Post> out = new ArrayList<>();
        for (Post p : mStore.mPosts.values()) {
            // Posts with community 0 are wall and event posts and never show here.
            if (p.community != 0 && (c == null || p.community == c.id)) out.add(p);
        }
        return Store.newestFirst(out, p -> p.created);
    }

    private JsonObject userCommunities(Req r) {
        User u = mStore.user(r.args[0]);
        List<Community> all = new ArrayList<>();
        for (Community c : mStore.mCommunities.values()) if (c.members.contains(u.login)) all.add(c);
        // total is a number here, while the other list totals are strings.
        return obj("results", obj("total", all.size(),
                "communities", array(Store.numberPage(all, r.q), c -> communityJson(c, r.me))));
    }

    private JsonObject join(Req r) {
        Community c = mStore.community(r.args[0]);
        // Non-members of a restricted community get an error object; members may still call join.
        if (!c.members.contains(r.me.login) && "Restricted".equalsIgnoreCase(c.access_type)) {
            return obj("error", c.name + " is restricted: ask its owner to add you");
        }
        Activity joined = null;
        // When add reports no change, the caller is already a member and the last matching "Joined
        // Community" activity in iteration order is returned instead of a new one.
        if (c.members.add(r.me.login)) {
            joined = addActivity("Joined Community", r.me.login, 0, c.id, 0, null);
        } else {
            for (Activity a : mStore.mActivities.values()) {
                if (a.type.equals("Joined Community") && a.community == c.id && a.user.equals(r.me.login)) joined = a;
            }
            // A member without such an activity, for example one taken from the seed, gets one
            // made now.
            if (joined == null) joined = addActivity("Joined Community", r.me.login, 0, c.id, 0, null);
        }
        return obj("activity", activityJson(joined, r.me));
    }

    private JsonObject leave(Req r) {
        Community c = mStore.community(r.args[0]);
        // Leaving a community you are not in answers an error object, not an HTTP failure.
        if (!c.members.remove(r.me.login)) return obj("error", "You are not a member of " + c.name);
        return obj("success", "You have left " + c.name);
    }

    private JsonObject members(Req r) {
        Community c = mStore.community(r.args[0]);
        List<User> all = new ArrayList<>();
        for (String login : c.members) all.add(mStore.user(login));
        return usersPage(all, r);
    }

    private JsonObject communityPosts(Req r) {
        List<Post> all = communityPostsOf(mStore.community(r.args[0]));
        if (all.isEmpty()) return obj("success", "No posts");
        int[] remaining = new int[1];
        // Pages of 10 by time, as in the feed, with the count of older posts read from
        // remaining[0].
        List<Post> page = Store.timePage(all, p -> p.created, r.q, 10, remaining);
        return obj("results", obj("posts", array(page, p -> postJson(p, r.me)), "total", str(all.size()),
                "remaining_feed_count", remaining[0]));
    }

    private JsonObject createPost(Req r) {
        Community c = mStore.community(r.args[0]);
        // Only members may post; a non-member gets 409 naming the community.
        if (!c.members.contains(r.me.login)) throw new Fail(409, "Join " + c.name + " to post in it");
        String title = r.q.get("title");
        String body = r.q.get("body");
        // A post needs a non-blank title, non-blank text or a file.
        if ((title == null || title.trim().isEmpty()) && (body == null || body.trim().isEmpty()) && r.files.isEmpty()) {
            throw new Fail(422, "A post needs a title, text or a file");
        }
        Post p = new Post();
        p.id = mStore.newId();
        p.community = c.id;
        // post_class sets the type, GeneralPost by default; the activity is "New Post" whatever
        // the type.
        p.type = r.q.getOrDefault("post_class", "GeneralPost");
        p.author = r.me.login;
        p.title = title;
        p.body = body;
        for (Part f : r.files) p.attachments.add(upload(f));
        addPost(p, null);
        return obj("success", "Post created");
    }

    private JsonObject communityPost(Req r) {
        Community c = mStore.community(r.args[0]);
        Post p = mStore.post(r.args[1]);
        // The post must belong to the community in the path, otherwise 404.
        if (p.community != c.id) throw new Fail(404, "No such post in " + c.name);
        JsonArray posts = new JsonArray();
        posts.add(postJson(p, r.me));
        // One post is answered in the list shape, with total "1" and nothing remaining.
        return obj("posts", posts, "total", "1", "remaining_feed_count", 0);
    }

    // ---------------------------------------------------------------- notifications, MBO, recruitment

    private JsonObject notifications(Req r) {
        int mbos = pendingMbos(r.me).size();
        int recruits = pendingRecruits(r.me).size();
        // The overall total is the sum of pending MBOs and pending recruitment items, all as
        // strings.
        return obj("notifications", obj("total", str(mbos + recruits),
                "mbo", obj("total", str(mbos)), "recruitment", obj("total", str(recruits))));
    }

    /** Pending MBOs the user approves or owns, newest first. */
    private List<Mbo> pendingMbos(User me) {
        List<Mbo> out = new ArrayList<>();
        for (Mbo m : mStore.mMbos.values()) {
            // Pending MBOs count for their approver and for their owner.
            if (PENDING_MBO.contains(m.status) && (m.approver.equals(me.login) || m.user.equals(me.login))) out.add(m);
        }
        return Store.newestFirst(out, m -> m.timestamp);
    }

    private Mbo mbo(Req r) {
        Mbo m = mStore.mbo(Store.number(r.args[0]));
        // A user who is neither approver nor owner gets 404, the same answer as for an unknown id.
        if (!m.approver.equals(r.me.login) && !m.user.equals(r.me.login)) throw new Fail(404, "No such MBO");
        return m;
    }

    private JsonObject mboItem(Mbo m) {
        return obj("id", m.id, "user", smallUser(mStore.user(m.user)), "financial_year", m.financial_year, "quarter", m.quarter,
                "object_type", m.object_type, "status", m.status, "timestamp", m.timestamp);
    }

    private JsonObject mboJson(Mbo m, User me) {
        // Only the approver of a pending MBO may act on it; the owner sees it read-only.
        boolean mine = m.approver.equals(me.login) && PENDING_MBO.contains(m.status);
        // The approver sees the MBO's own message; anyone else sees who it waits for, or its final
        // status in lower case.
        String message = mine ? m.message : PENDING_MBO.contains(m.status)
                ? "Waiting for action by " + name(mStore.user(m.approver)) : "This MBO is " + m.status.toLowerCase();
        JsonObject o = mboItem(m);
        // Replaces the short user from mboItem with the full profile.
        o.add("user", userJson(mStore.user(m.user), me));
        return merge(o, obj("message", message, "can_approve", mine, "can_reject", mine, "goals", GSON.toJsonTree(m.goals)));
    }

    /** approve/disapprove (Review Pending), evaluate/pass (Evaluation Pending), reopen/reject (Reopen Requested). */
    private JsonObject mboAction(Req r) {
        Mbo m = mbo(r);
        String action = r.args[1];
        // Only the approver may act; the owner gets 409 naming the approver.
        if (!m.approver.equals(r.me.login)) throw new Fail(409, "Only " + name(mStore.user(m.approver)) + " can act on this MBO");
        // Repeating the last action after the MBO has left the pending statuses answers the same
        // success again, so approving twice gives "MBO approved" both times.
        if (action.equals(m.last_action) && !PENDING_MBO.contains(m.status)) return obj("success", "MBO " + m.status.toLowerCase());
        // Each row is current status, action, new status; an action is accepted only from its
        // row's status.
        String[][] moves = {{"Review Pending", "approve", "Approved"}, {"Review Pending", "disapprove", "Disapproved"},
                {"Evaluation Pending", "evaluate", "Evaluated"}, {"Evaluation Pending", "pass", "Evaluation Returned"},
                {"Reopen Requested", "reopen", "Reopened"}, {"Reopen Requested", "reject", "Reopen Rejected"}};
        for (String[] move : moves) {
            if (move[0].equals(m.status) && move[1].equals(action)) {
                // The goals are read before the status changes, so a missing or unusable goals
                // body stops the evaluation with the status untouched.
                if (action.equals("evaluate")) evaluate(m, r.q.get("goals"));
                // The comment is replaced on every accepted action and becomes null when the
                // request has none.
                m.comment = r.q.get("comment");
                m.status = move[2];
                m.last_action = action;
                return obj("success", "MBO " + m.status.toLowerCase());
            }
        }
        // An action not listed for the current status, including any action on a finished MBO,
        // answers 409.
        throw new Fail(409, "Cannot " + action + " an MBO that is " + m.status);
    }

    private void evaluate(Mbo m, String goalsJson) {
        if (goalsJson == null) throw new Fail(422, "No goals in the evaluation");
        // Expects an object whose goal_attributes array holds objects with an id and optional
        // actual_percentage and manager_comments.
        JsonObject body = GSON.fromJson(goalsJson, JsonObject.class);
        for (JsonElement e : body.getAsJsonArray("goal_attributes")) {
            JsonObject g = e.getAsJsonObject();
            for (Goal goal : m.goals) {
                if (goal.id.equals(g.get("id").getAsString())) {
                    // A field left out of the request sets the goal's value to null; entries whose
                    // id matches no goal change nothing.
                    goal.actual_percentage = g.has("actual_percentage") ? g.get("actual_percentage").getAsString() : null;
                    goal.manager_comments = g.has("manager_comments") ? g.get("manager_comments").getAsString() : null;
                }
            }
        }
    }

    /** Pending offers and vacancies the user approves or is hiring manager of, newest first. */
    private List<Recruit> pendingRecruits(User me) {
        List<Recruit> out = new ArrayList<>();
        for (Recruit x : mStore.mRecruits.values()) {
            // Calling equals on me.login lets items without a hiring manager be compared safely.
            if (x.status.equals("Pending") && (x.approver.equals(me.login) || me.login.equals(x.hiring_manager))) out.add(x);
        }
        return Store.newestFirst(out, x -> x.timestamp);
    }

    private Recruit recruit(Req r) {
        Recruit x = mStore.recruit(r.args[1]);
        // "offers" must match an Offer and "vacancies" a Vacancy; any other segment maps to "" and
        // so to no stored kind.
        String kind = r.args[0].equals("offers") ? "Offer" : r.args[0].equals("vacancies") ? "Vacancy" : "";
        // Since && binds tighter than ||, the item is hidden with 404 when its kind differs or
        // when the caller is neither approver nor hiring manager.
        if (!x.object_type.equals(kind)
                || !x.approver.equals(r.me.login) && !r.me.login.equals(x.hiring_manager)) {
            throw new Fail(404, "No such " + r.args[0] + " item");
        }
        return x;
    }

    private JsonObject recruitJson(Recruit x, User me) {
        boolean mine = x.approver.equals(me.login) && x.status.equals("Pending");
        // The hiring manager is optional; without one the key is left out of the JSON.
        User hm = x.hiring_manager == null ? null : mStore.user(x.hiring_manager);
        return obj("id", x.id, "object_type", x.object_type, "irc_number", x.irc_number, "title", x.title,
                "message", mine ? x.message : "Waiting for approval by " + name(mStore.user(x.approver)),
                "reason", x.reason, "status", x.status, "vacancy_type", x.vacancy_type, "type", x.type,
                "candidate_name", x.candidate_name, "business_group", x.business_group, "hr_location", x.hr_location,
                "vacancy_id", x.vacancy_id, "timestamp", str(x.timestamp), "timestamp_in_words", Store.timeSince(x.timestamp),
                "can_approve", mine, "can_reject", mine, "ctc_offered", x.ctc_offered, "proposed_for", x.proposed_for,
                "hiring_manager", hm == null ? null : obj("id", str(hm.id), "first_name", hm.first_name, "last_name", hm.last_name));
    }

    private JsonObject recruitAction(Req r) {
        Recruit x = recruit(r);
        String action = r.args[2];
        // The hiring manager may view the item but only the approver may decide it.
        if (!x.approver.equals(r.me.login)) throw new Fail(409, "Only " + name(mStore.user(x.approver)) + " can decide this");
        String done = x.object_type + " " + x.irc_number + " ";
        // Repeating the action that decided the item answers the same success again.
        if (action.equals(x.last_action) && !x.status.equals("Pending")) return obj("success", done + x.status.toLowerCase());
        // Only pending items can be decided and only by approve or reject; anything else is 409.
        if (!x.status.equals("Pending") || !action.equals("approve") && !action.equals("reject")) {
            throw new Fail(409, "Cannot " + action + " an item that is " + x.status);
        }
        String reason = r.q.get("reason");
        // Rejecting a vacancy needs a non-blank reason; an offer may be rejected without one.
        if (action.equals("reject") && x.object_type.equals("Vacancy") && (reason == null || reason.trim().isEmpty())) {
            throw new Fail(422, "A vacancy is rejected with a reason");
        }
        x.status = action.equals("approve") ? "Approved" : "Rejected";
        // The reason is stored on approval too, and is null when the request has none.
        x.reason = reason;
        x.last_action = action;
        return obj("success", done + x.status.toLowerCase());
    }

    // ---------------------------------------------------------------- rendering

    /** The full user (profile, people lists, login); "following" is the viewer's. */
    JsonObject userJson(User u, User viewer) {
        int appreciations = 0;
        // Counts appreciations by scanning the whole list; followers_count below scans every user
        // in the same way.
        for (Appreciation a : mStore.mAppreciations) if (a.to.equals(u.login)) appreciations++;
        // smallUser supplies the shared keys; this object adds the profile fields, and null values
        // such as missing dates are left out.
        JsonObject o = merge(smallUser(u), obj("displayname", name(u), "designation", u.title, "email", u.email,
                "mobile", u.mobile, "extension", u.extension, "organization", u.organization,
                "business_group", u.business_group, "band", u.band, "grade", u.grade, "room_number", u.room_number,
                "skype", u.skype, "facebook", u.facebook, "linkedin", u.linkedin, "original_avatar", avatar(u),
                "appreciations_count", str(appreciations),
                "followers_count", str(mStore.users(x -> x.follows.contains(u.login)).size()),
                "followings_count", str(u.follows.size()),
                "following", viewer != null && viewer.follows.contains(u.login),
                "joining_date", dateValue(u.joining_date), "birthday", dateValue(u.birthday),
                "wedding_anniversary", dateValue(u.wedding_anniversary)));
        if (u.joining_date != null) {
            // Experience runs from the joining date to mToday, split into whole years and months.
            Period p = Period.between(LocalDate.parse(u.joining_date), mStore.mToday);
            o.add("experience", obj("year", str(p.getYears()), "month", str(p.getMonths())));
        }
        if (u.manager != null) {
            // The manager is given as a short user plus display name and designation.
            User m = mStore.user(u.manager);
            o.add("manager", merge(smallUser(m), obj("displayname", name(m), "designation", m.title)));
        }
        return o;
    }

    /** The short user of comments, likers, authors, actors and celebrants. */
    private JsonObject smallUser(User u) {
        // All three avatar sizes are the same URL.
        String avatar = avatar(u);
        return obj("id", u.id, "login", u.login, "ecode", u.ecode, "first_name", u.first_name, "last_name", u.last_name,
                "title", u.title, "location", u.location, "profile_avatar", avatar, "small_avatar", avatar,
                "tiny_avatar", avatar);
    }

    /** A title_data user entry: all seven keys as strings. */
    private JsonObject titleUser(String login) {
        // Unlike smallUser, the id is a string, since title_data entries carry only strings.
        User u = mStore.user(login);
        return obj("object_type", "User", "id", str(u.id), "login", u.login, "first_name", u.first_name,
                "last_name", u.last_name, "small_avatar", avatar(u), "profile_avatar", avatar(u));
    }

    private String avatar(User u) {
        // A user without an uploaded avatar gets a URL made from the login.
        return u.avatar != null ? u.avatar : mFilesUrl + "avatar-" + u.login + ".png";
    }

    private JsonObject communityJson(Community c, User viewer) {
        // The viewer must be non-null, since membership and view counts are read from
        // viewer.login.
        boolean member = c.members.contains(viewer.login);
        List<Post> posts = communityPostsOf(c);
        int unviewed = 0;
        // Posts the viewer has not opened; reported only to members, others get 0.
        for (Post p : posts) if (!p.viewed_by.contains(viewer.login)) unviewed++;
        return obj("id", c.id, "name", c.name, "description", c.description, "object_type", "Community",
                "community_logo_url", mFilesUrl + "community-" + c.id + ".png", "community_category", c.category,
                "community_access_type", c.access_type, "members_count", c.members.size(), "posts_count", posts.size(),
                "unviewed_posts_count", member ? unviewed : 0, "is_member", member, "is_featured", c.featured,
                "is_moderated", c.moderated, "can_join", !member && !"Restricted".equalsIgnoreCase(c.access_type),
                "can_leave", member, "can_invite", member, "can_create_posts", member);
    }

    /** A post: community posts carry a string title_data, the others an array of users and text. */
    private JsonObject postJson(Post p, User viewer) {
        // Every post may be liked; has_liked and the counts are from the viewer's side.
        JsonObject o = obj("id", p.id, "type", p.type, "body", p.body, "attachments", GSON.toJsonTree(p.attachments),
                "views_count", p.views, "created_at", createdAt(p.created), "comments_count", p.comments.size(),
                "likes_count", p.likes.size(), "has_liked", p.likes.contains(viewer.login), "can_like", true);
        // Posts outside communities get an array title_data of users and text, plus the target
        // user when there is one.
        if (p.community == 0) {
            return merge(o, obj("title_data", postTitle(p), "title", p.title,
                    "target_user", p.target == null ? null : smallUser(mStore.user(p.target))));
        }
        // Only & and < are escaped, & first, so the &lt; it adds is not escaped again: "a<b & c"
        // becomes "a&lt;b &amp; c".
        String body = p.body == null ? "" : p.body;
        return merge(o, obj("title_data", p.title == null ? "" : p.title, "plain_text_body", body,
                "mobile_webview", "<html><body><p>" + body.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>",
                "author", merge(smallUser(mStore.user(p.author)), obj("displayname", name(mStore.user(p.author)))),
                "is_featured", p.featured,
                "viewed", p.viewed_by.contains(viewer.login), "community", communityJson(mStore.mCommunities.get(p.community), viewer)));
    }

    /**
     * Builds the array the feed renders as a sentence; birthday and wedding texts are fixed,
     * service anniversaries use the stored title.
     */
    private JsonArray postTitle(Post p) {
        String body = p.body == null ? "" : p.body;
        switch (p.type) {
            case "Birthday":
                return list(titleUser(p.target), "is celebrating birthday today");
            case "Anniversary":
                return list(titleUser(p.target), "is celebrating wedding anniversary today");
            case "ServiceAnniversary":
                return list(titleUser(p.target), p.title);
            case "WallPost":
                return list(titleUser(p.author), "wrote on", titleUser(p.target), body);
            case "AppreciationPost":
                return list(titleUser(p.author), "appreciated", titleUser(p.target), body);
            default:
                return list(titleUser(p.author), body);
        }
    }

    JsonObject activityJson(Activity a, User viewer) {
        // Activities without a post, such as joins and seeded events, render with p null.
        Post p = a.post == 0 ? null : mStore.mPosts.get(a.post);
        // The community comes from the activity, or else from its post; 0 finds no community and
        // the key is left out.
        int communityId = a.community != 0 ? a.community : p == null ? 0 : p.community;
        Community c = mStore.mCommunities.get(communityId);
        // Only activities with a post can be liked; comments are always allowed and are counted on
        // the post or on the activity's thread.
        JsonObject details = obj("created_at", createdAt(a.created), "can_like", p != null,
                "has_liked", p != null && p.likes.contains(viewer.login), "likes_count", p == null ? 0 : p.likes.size(),
                "can_comment", true, "comments_count", (p == null ? a.thread : p).comments.size(),
                "post", p == null ? null : postJson(p, viewer), "community", c == null ? null : communityJson(c, viewer));
        JsonArray title;
        switch (a.type) {
            // These cases read p, so they are only for activities that carry a post.
            case "Status Update":
                title = list(titleUser(a.user), p.attachments.isEmpty() ? "updated status" : "shared an update");
                break;
            case "Comment":
                title = list(titleUser(a.user), p.type.equals("AppreciationPost") ? "appreciated" : "wrote on", titleUser(p.target));
                break;
            case "Joined Community":
                title = list(titleUser(a.user), "joined", communityJson(c, viewer));
                break;
            case "New Community":
                title = list(titleUser(a.user), "created", communityJson(c, viewer));
                break;
            case "New Post":
                title = list(titleUser(a.user), "posted in", communityJson(c, viewer));
                break;
            case "Comment on a Post":
                // Embeds the comment this activity was made for, found by its id among the post's
                // comments.
                for (Comment each : p.comments) if (each.id == a.comment) details.add("comment", commentJson(each));
                // text_2 names what was commented on and param points at the post's own activity,
                // so the client can open it.
                title = list(titleUser(a.user), "commented on", obj("text_2", about(p), "param", obj("activity_id", p.activity)));
                break;
            default:
                // Other types, such as the celebration activities, reuse the post's title array.
                title = postTitle(p);
        }
        return obj("id", a.id, "activity_type", a.type, "title_data", title,
                "image_data", obj("user", smallUser(mStore.user(a.user))), "details", details);
    }

    /** What a comment was made on, as the feed names it. */
    private String about(Post p) {
        // A community post is named by its title; other posts by their owner or celebrant.
        if (p.community != 0) return "the post \"" + p.title + "\"";
        switch (p.type) {
            case "Birthday":
                return name(mStore.user(p.target)) + "'s birthday";
            case "Anniversary":
                return name(mStore.user(p.target)) + "'s wedding anniversary";
            case "ServiceAnniversary":
                return name(mStore.user(p.target)) + "'s service anniversary";
            case "AppreciationPost":
                return "an appreciation of " + name(mStore.user(p.target));
            default:
                return name(mStore.user(p.author)) + "'s post";
        }
    }

    private JsonObject commentJson(Comment c) {
        return obj("id", c.id, "body", c.body, "user", smallUser(mStore.user(c.user)), "created_at", createdAt(c.created));
    }

    private JsonObject appreciationJson(Appreciation a, User viewer) {
        return obj("id", a.id, "body", a.body, "user", userJson(mStore.user(a.from), viewer),
                "created_at", createdAt(a.created));
    }

    private static JsonObject createdAt(long unixTime) {
        // unix_time is sent as a string beside the human-readable age from Store.timeSince.
        return obj("unix_time", String.valueOf(unixTime), "time_since", Store.timeSince(unixTime));
    }

    private static JsonObject dateValue(String isoDate) {
        // A missing date gives null, which obj then leaves out.
        return isoDate == null ? null : obj("value", day(isoDate));
    }

    private static String day(String isoDate) {
        return LocalDate.parse(isoDate).format(DAY);
    }

    private static String name(User u) {
        return u.first_name + " " + u.last_name;
    }

    private static String str(long n) {
        return String.valueOf(n);
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase();
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        // Takes keys and values in alternating order, so it expects an even number of arguments
        // with a String at each even position.
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            // A null value leaves its key out entirely rather than writing JSON null.
            if (pairs[i + 1] != null) o.add((String) pairs[i], tree(pairs[i + 1]));
        }
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        // Keys from the second object replace equal keys in the first, which userJson and mboJson
        // rely on to override fields.
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static JsonArray list(Object... items) {
        JsonArray out = new JsonArray();
        // Unlike obj, null items stay in the array as JSON null.
        for (Object item : items) out.add(tree(item));
        return out;
    }

    private static <T> JsonArray array(List<T> items, Function<T, JsonElement> render) {
        JsonArray out = new JsonArray();
        for (T item : items) out.add(render.apply(item));
        return out;
    }

    private static JsonElement tree(Object value) {
        if (value instanceof JsonElement) return (JsonElement) value;
        // JSON elements pass through unchanged; any other value is converted with Gson.
        return value == null ? JsonNull.INSTANCE : GSON.toJsonTree(value);
    }
}
