// Backend stand-in: a small in-memory replacement of the app's REST backend, for tests and local runs.
// This file holds its data: the entities, loaded from stubs/server/seed.json, and the look-ups,
// clock and paging rules that the request handlers (Api) share.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

/**
 * What the backend stand-in now holds. Users are referred to by login everywhere, communities,
 * posts, activities and comments by number. Seed-only fields (minutes_ago, wishes' on/event) are
 * read once at start-up.
 */
public class Store {

    /** A person. Dates are ISO "yyyy-MM-dd"; "today" names date fields moved to today at start-up. */
    public static class User {
        public int id;
        public String login, password, ecode, first_name, last_name, title, email, mobile, extension,
                location, organization, business_group, band, grade, room_number, skype, facebook,
                linkedin, manager, birthday, joining_date, wedding_anniversary, avatar;
        public List<String> skills = new ArrayList<>();
        public Set<String> follows = new LinkedHashSet<>();
        public List<String> today = new ArrayList<>();
    }

    /** A project and its members. */
    public static class Project {
        public int id;
        public String name;
        public List<Member> members = new ArrayList<>();
    }

    /** A person's place in a project. */
    public static class Member {
        public String login, allocation, since;
    }

    /** A community; access_type "Restricted" cannot be joined. */
    public static class Community {
        public int id, minutes_ago;
        public String name, description, category, access_type;
        public boolean featured, moderated;
        public Set<String> members = new LinkedHashSet<>();
    }

    /** A file attached to a post; url is made from file_name when missing. */
    public static class Attachment {
        public String file_name, content_type, url, thumbnail;
    }

    /** A comment on a post. */
    public static class Comment {
        public int id, minutes_ago;
        public String user, body;
        public long created;
        /** Seed wishes only: the celebrant's login and the event post type the wish goes to. */
        public String on, event;
    }

    /**
     * A post: a status ("Status Update"), a wall or appreciation post ("WallPost",
     * "AppreciationPost", with a target), an event post ("Birthday", "ServiceAnniversary",
     * "Anniversary", with a target) or a community post (community != 0).
     */
    public static class Post {
        public int id, community, views, minutes_ago, activity;
        public String type, author, target, title, body;
        public boolean featured;
        public long created;
        public List<Attachment> attachments = new ArrayList<>();
        public Set<String> likes = new LinkedHashSet<>();
        public Set<String> viewed_by = new LinkedHashSet<>();
        public List<Comment> comments = new ArrayList<>();
    }

    /** A feed item: who did what, about which post, comment or community. */
    public static class Activity {
        public int id, post, community, comment, minutes_ago;
        public String type, user;
        public long created;
        /** The comments of an activity that has no post (joined or new community). */
        public Post thread = new Post();
    }

    /** An appreciation one person gave another. */
    public static class Appreciation {
        public int id, minutes_ago;
        public String from, to, body;
        public long created;
    }

    /** A goal of an MBO. */
    public static class Goal {
        public String id, title, measures, weightage, evidence, actual_percentage, manager_comments;
    }

    /** An MBO that its approver reviews, evaluates or reopens. */
    public static class Mbo {
        public int id, minutes_ago;
        public String user, approver, financial_year, quarter, object_type, status, message, last_action, comment;
        public long timestamp;
        public List<Goal> goals = new ArrayList<>();
    }

    /** A recruitment offer or vacancy waiting for its approver. */
    public static class Recruit {
        public String id, object_type, irc_number, title, message, reason, status, vacancy_type, type,
                candidate_name, business_group, hr_location, approver, hiring_manager, vacancy_id, last_action;
        public int minutes_ago;
        public long timestamp;
        public Map<String, String> ctc_offered, proposed_for;
    }

    /** The seed file's shape. */
    static class Seed {
        List<User> users = new ArrayList<>();
        List<Project> projects = new ArrayList<>();
        List<Community> communities = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Activity> events = new ArrayList<>();
        List<Comment> wishes = new ArrayList<>();
        List<Appreciation> appreciations = new ArrayList<>();
        List<Mbo> mbos = new ArrayList<>();
        List<Recruit> recruitment = new ArrayList<>();
    }

    /** Thrown by handlers; becomes an HTTP answer with {"error": message}. */
    static class Fail extends RuntimeException {
        final int mStatus;

        Fail(int status, String message) {
            super(message);
            mStatus = status;
        }
    }

    public final Map<String, User> mUsers = new LinkedHashMap<>();
    public final Map<Integer, Project> mProjects = new LinkedHashMap<>();
    public final Map<Integer, Community> mCommunities = new LinkedHashMap<>();
    public final Map<Integer, Post> mPosts = new LinkedHashMap<>();
    public final Map<Integer, Activity> mActivities = new LinkedHashMap<>();
    public final List<Appreciation> mAppreciations = new ArrayList<>();
    public final Map<Integer, Mbo> mMbos = new LinkedHashMap<>();
    public final Map<String, Recruit> mRecruits = new LinkedHashMap<>();
    public final Map<String, String> mTokens = new HashMap<>();
    public final Map<String, byte[]> mFileData = new HashMap<>();
    public final Map<String, String> mFileTypes = new HashMap<>();
    final Set<Long> mUsedTimes = new HashSet<>();
    final LocalDate mToday = LocalDate.now();
    final long mStart = System.currentTimeMillis() / 1000;
    private int mNextId = 1000;

    /** Reads the seed file. Api.seed() then turns it into posts and activities. */
    static Seed readSeed(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Seed.class);
        }
    }

    /** Moves the date fields a user lists under "today" to today's month and day, keeping the year. */
    void shiftToToday(User u) {
        MonthDay md = MonthDay.from(mToday);
        for (String field : u.today) {
            if (field.equals("birthday")) u.birthday = md.atYear(year(u.birthday)).toString();
            if (field.equals("joining_date")) u.joining_date = md.atYear(year(u.joining_date)).toString();
            if (field.equals("wedding_anniversary")) u.wedding_anniversary = md.atYear(year(u.wedding_anniversary)).toString();
        }
    }

    private static int year(String isoDate) {
        return LocalDate.parse(isoDate).getYear();
    }

    /** True when an ISO date falls on today's month and day. */
    boolean isToday(String isoDate) {
        return isoDate != null && MonthDay.from(LocalDate.parse(isoDate)).equals(MonthDay.from(mToday));
    }

    /** Whole years from an ISO date to today. */
    int yearsSince(String isoDate) {
        return Period.between(LocalDate.parse(isoDate), mToday).getYears();
    }

    /** A new id, unique across the store. */
    int newId() {
        return ++mNextId;
    }

    /** Keeps seed ids from clashing with later ones. */
    int seedId(int id) {
        if (id == 0) return newId();
        mNextId = Math.max(mNextId, id);
        return id;
    }

    /**
     * A unique unix time in seconds: seed items go back from start-up (minutes ago), new items
     * go forward from now. Unique times keep "older than" / "newer than" paging exact.
     */
    long stamp(Integer minutesAgo) {
        long t;
        if (minutesAgo != null) {
            t = mStart - minutesAgo * 60L;
            while (!mUsedTimes.add(t)) t--;
        } else {
            t = System.currentTimeMillis() / 1000;
            for (long used : mUsedTimes) t = Math.max(t, used + 1);
            mUsedTimes.add(t);
        }
        return t;
    }

    /** The user with this login (any case) or id, else 404. */
    public User user(String loginOrId) {
        User u = loginOrId == null ? null : mUsers.get(loginOrId.toLowerCase());
        if (u == null) {
            for (User each : mUsers.values()) {
                if (String.valueOf(each.id).equals(loginOrId)) u = each;
            }
        }
        if (u == null) throw new Fail(404, "No such user: " + loginOrId);
        return u;
    }

    /** The community with this id, else 404. */
    public Community community(String id) {
        Community c = mCommunities.get(number(id));
        if (c == null) throw new Fail(404, "No such community: " + id);
        return c;
    }

    /** The post with this id, else 404. */
    public Post post(String id) {
        Post p = mPosts.get(number(id));
        if (p == null) throw new Fail(404, "No such post: " + id);
        return p;
    }

    /** The activity with this id, else 404. */
    public Activity activity(String id) {
        Activity a = mActivities.get(number(id));
        if (a == null) throw new Fail(404, "No such activity: " + id);
        return a;
    }

    /** The MBO with this id, else 404. */
    public Mbo mbo(int id) {
        Mbo m = mMbos.get(id);
        if (m == null) throw new Fail(404, "No such MBO: " + id);
        return m;
    }

    /** The recruitment offer or vacancy with this id, else 404. */
    public Recruit recruit(String id) {
        Recruit r = mRecruits.get(id);
        if (r == null) throw new Fail(404, "No such recruitment item: " + id);
        return r;
    }

    /** A whole number from a path or query value, else 404. */
    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            throw new Fail(404, "Not a number: " + text);
        }
    }

    /** The users matching a test, in seed order. */
    List<User> users(Predicate<User> test) {
        List<User> out = new ArrayList<>();
        for (User u : mUsers.values()) {
            if (test.test(u)) out.add(u);
        }
        return out;
    }

    /** Items sorted newest first by a time. */
    static <T> List<T> newestFirst(Iterable<T> items, ToLongFunction<T> time) {
        List<T> out = new ArrayList<>();
        items.forEach(out::add);
        out.sort(Comparator.comparingLong(time).reversed());
        return out;
    }

    /**
     * A page of a newest-first list by time: "next_timestamp=T" gives items older than T,
     * "delta_timestamp=T" items newer than T, else the newest; per_page items at most.
     * remaining[0] is set to the number of newer items that a delta page leaves out.
     */
    static <T> List<T> timePage(List<T> newestFirst, ToLongFunction<T> time, Map<String, String> q,
                                int perPage, int[] remaining) {
        int per = intParam(q, "per_page", perPage);
        String next = q.get("next_timestamp");
        String delta = q.get("delta_timestamp");
        List<T> chosen = new ArrayList<>();
        for (T item : newestFirst) {
            if (delta != null && !delta.isEmpty()) {
                if (time.applyAsLong(item) > Long.parseLong(delta.trim())) chosen.add(item);
            } else if (next != null && !next.isEmpty()) {
                if (time.applyAsLong(item) < Long.parseLong(next.trim())) chosen.add(item);
            } else {
                chosen.add(item);
            }
        }
        List<T> page = new ArrayList<>(chosen.subList(0, Math.min(per, chosen.size())));
        remaining[0] = delta != null && !delta.isEmpty() ? chosen.size() - page.size() : 0;
        return page;
    }

    /** A 1-based page by number ("page", "per_page"); without per_page, everything. */
    static <T> List<T> numberPage(List<T> all, Map<String, String> q) {
        int per = intParam(q, "per_page", Math.max(all.size(), 1));
        int page = Math.max(intParam(q, "page", 1), 1);
        int from = Math.min((page - 1) * per, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + per, all.size())));
    }

    /** An integer query value, or the default when absent or blank. */
    static int intParam(Map<String, String> q, String key, int otherwise) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty() || v.equals("null")) return otherwise;
        return number(v);
    }

    /** A human "time since" text for a unix time. */
    static String timeSince(long unixTime) {
        long s = Math.max(0, System.currentTimeMillis() / 1000 - unixTime);
        if (s < 60) return "just now";
        if (s < 3600) return plural(s / 60, "minute");
        if (s < 86400) return plural(s / 3600, "hour");
        return plural(s / 86400, "day");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }
}
