// Stand-in for the school's server (not rebuilt; written from the app's calls): its in-memory state and seed data.
package schoolserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;

/** Everything the server knows. Tests may read and change it; lock on the State object while doing so. */
public class State {
    public static final String SCHOOL = "108";
    public static final String BASE = "http://server.example";
    public static final String IMAGE_PATH = BASE + "/upload/images/";
    public static final String AUDIO_PATH = BASE + "/upload/audio/";
    public static final String VIDEO_PATH = BASE + "/upload/video/";
    public static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    /** Novice-task rewards (集乐币). */
    public static final int REWARD_PERFECT = 10, REWARD_ZAMBIA = 5, REWARD_COLLECTION = 5;

    public static class User {
        public String userId, userType, tel, password, name, icon = "", schoolId = SCHOOL;
        public String isPerfect = "0", isZambia = "0", isCollection = "0", newFlag = "0";
        public final Set<Integer> ignored = new HashSet<>(); // question ids hidden from "answered by me"
    }
    public static class Question {
        public int id; public String userId, userType, schoolId = SCHOOL, content = "";
        public final List<String> images = new ArrayList<>(); // thumbnail names "x_s.png"; "x.png" is served too
        public String sound = "", soundTime = "", video = "";
        public long time; public boolean solved, deleted;
    }
    public static class Answer {
        public int id, questionId, parentId; // parentId 0 = top-level answer, else a reply to that answer
        public String userId, userType, content = "", sound = "", soundTime = "";
        public final List<String> images = new ArrayList<>();
        public long time; public boolean adopted; public int agree, against;
    }
    public static class Coupon {
        public int id; public String schoolId = SCHOOL, title, content;
        public long startTime, endTime, createTime; public int num, useNum, type, money, showType;
        public double limitMoney, useMoney;
    }
    /** A coupon taken by a user; couStatus 0 unused, 1 used (28 "expired" is derived: unused and the coupon ended). */
    public static class Claim { public int id, couponId, couStatus; public String userId, userType; public long time; }
    public static class Vote {
        public int id; public String schoolId = SCHOOL, title, descript, image, votetype, optiontype;
        public long createTime, startTime, endTime;
        public final List<Option> options = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        public final Map<String, List<Integer>> choices = new HashMap<>(); // userId -> chosen option ids
    }
    public static class Option { public int id; public String name, image = ""; public int num; }
    public static class Comment { public int id; public String userId, content; public long time; }
    public static class Message {
        public int id; public String userId, userType = "1", title, descript, mesDesc, type, tableId, status = "0", imgs = "";
        public long time;
    }
    public static class Subject { public int sNo, id; public String schoolId = SCHOOL, name; }
    public static class Course {
        public int id, recruitNum, hasNum; public String title, cover, subject, descript, content;
        public long beginTime, endTime, courseBeginTime, courseEndTime; public double price, originalPrice;
    }
    public static class Order {
        public int id, courseId, buyNum, status; // status 1 paid, 2 unpaid (unpaid orders expire after a day)
        public String userId, orderNum, phone; public double price, couponsPrice; public long createTime;
    }
    public static class Wish { public int id; public String userId, userType, icon, schoolId, tag, soundFile, soundTime; public long time; }
    /** One request as received (files: field -> original file name). */
    public static class Call {
        public String method, path; public Map<String, String> params; public Map<String, String> files;
        public String toString() { return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files); }
    }

    public final List<User> users = new ArrayList<>();
    public final List<Question> questions = new ArrayList<>();
    public final List<Answer> answers = new ArrayList<>();
    /** (userId + "|" + ansId) -> 1 like / 2 dislike. */
    public final Map<String, Integer> zambias = new HashMap<>();
    /** Entries userId + "|" + type + "|" + tableId (type "0" = question). */
    public final Set<String> collections = new LinkedHashSet<>();
    public final List<Coupon> coupons = new ArrayList<>();
    public final List<Claim> claims = new ArrayList<>();
    public final List<Vote> votes = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Subject> subjects = new ArrayList<>();
    public final List<Course> courses = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Wish> wishes = new ArrayList<>();
    /** File store: name -> bytes, served at /upload/{images,audio,video}/name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final List<Call> calls = new ArrayList<>();
    /** Last path segments (e.g. "jumpIcomm.do") answered with HTTP 500, as a failing server would. */
    public final Set<String> failing = new HashSet<>();
    public int nextId = 1000;

    public int newId() { return nextId++; }
    public static String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    public User user(String id) {
        if (id == null || id.isEmpty()) return null;
        for (User u : users) if (u.userId.equals(id)) return u;
        return null;
    }
    public User userByTel(String tel) {
        if (tel == null || tel.isEmpty()) return null;
        for (User u : users) if (u.tel.equals(tel)) return u;
        return null;
    }
    public Question question(int id) { for (Question q : questions) if (q.id == id && !q.deleted) return q; return null; }
    public Answer answer(int id) { for (Answer a : answers) if (a.id == id) return a; return null; }
    public Coupon coupon(int id) { for (Coupon c : coupons) if (c.id == id) return c; return null; }
    public Claim claim(int id) { for (Claim c : claims) if (c.id == id) return c; return null; }
    public Vote vote(int id) { for (Vote v : votes) if (v.id == id) return v; return null; }
    public Course course(int id) { for (Course c : courses) if (c.id == id) return c; return null; }
    public Order order(int id) { for (Order o : orders) if (o.id == id) return o; return null; }
    public List<Answer> answersOf(int questionId) {
        List<Answer> l = new ArrayList<>();
        for (Answer a : answers) if (a.questionId == questionId) l.add(a);
        return l;
    }

    // ---------------------------------------------------------------- seed

    public static State seed() {
        State s = new State();
        long now = System.currentTimeMillis();
        s.addUser("1", "1", "13800000001", "123456", "张小明", "avatar1_s.png");
        s.addUser("2", "2", "13800000002", "654321", "李老师", "avatar2_s.png");
        s.addUser("3", "1", "13800000003", "111111", "王同学", "avatar3_s.png");
        User u4 = s.addUser("4", "1", "13800000004", "222222", "赵家长", "");
        u4.schoolId = "109";
        s.user("2").isPerfect = "1";

        String[] texts = {
            "孩子数学成绩下滑怎么办？", "这两道几何题怎么做？（见图）", "请听一下我的问题：英语发音怎么练？",
            "作文总是写不长，有什么方法？", "学校的运动会什么时候开始？", "暑假作业在哪里下载？",
            "孩子上课注意力不集中怎么办？", "课外班报哪个比较好？", "学校食堂的菜单能公布吗？",
            "数学口算每天练多少合适？", "英语单词总是记不住怎么办？", "家长会可以线上参加吗？",
            "外校的朋友：转学需要什么材料？", "外校：校车路线有变化吗？", "外校：数学竞赛怎么报名？" };
        String[] askers = {"1", "1", "2", "3", "2", "3", "2", "3", "2", "3", "2", "3", "4", "4", "4"};
        for (int i = 0; i < texts.length; i++) {
            Question q = new Question();
            q.id = i + 1; q.content = texts[i]; q.userId = askers[i];
            q.userType = s.user(askers[i]).userType; q.schoolId = s.user(askers[i]).schoolId;
            q.time = now - (texts.length - i) * HOUR;
            s.questions.add(q);
        }
        Question q2 = s.question(2); q2.images.add("q2a_s.png"); q2.images.add("q2b_s.png"); q2.solved = true;
        Question q3 = s.question(3); q3.sound = "q3.mp3"; q3.soundTime = "5";
        s.question(5).images.add("q5a_s.png");
        s.question(10).sound = "q10.mp3"; s.question(10).soundTime = "3";

        long t1 = s.question(1).time;
        s.addAnswer(101, 1, 0, "2", "多做错题本，每周复盘一次。", "", t1 + 10 * 60_000L, 3, 0);
        s.addAnswer(102, 1, 101, "1", "谢谢老师，错题本具体怎么整理？", "", t1 + 20 * 60_000L, 0, 0);
        s.addAnswer(103, 1, 0, "3", "", "a103.mp3", t1 + 30 * 60_000L, 1, 1).soundTime = "4";
        s.addAnswer(104, 1, 0, "2", "参考这两页的方法。", "", t1 + 40 * 60_000L, 0, 0).images.addAll(List.of("a104a_s.png", "a104b_s.png"));
        Answer a105 = s.addAnswer(105, 2, 0, "3", "第一题连接辅助线即可。", "", q2.time + 15 * 60_000L, 2, 0);
        a105.adopted = true;
        s.addAnswer(106, 3, 0, "1", "每天跟读课文十分钟。", "", q3.time + 5 * 60_000L, 1, 0);
        s.addAnswer(107, 3, 106, "2", "", "a107.mp3", q3.time + 25 * 60_000L, 0, 0).soundTime = "2";
        s.addAnswer(108, 4, 0, "1", "可以先列提纲，再扩写。", "", s.question(4).time + 60_000L, 0, 0).images.add("a108a_s.png");
        s.addAnswer(109, 7, 0, "3", "试试番茄钟的方法。", "", s.question(7).time + 60_000L, 0, 0);
        s.addAnswer(110, 9, 0, "1", "可以在家长群里问问。", "", s.question(9).time + 60_000L, 0, 0);
        s.addAnswer(111, 13, 0, "4", "需要学籍证明。", "", s.question(13).time + 60_000L, 0, 0);
        s.zambias.put("2|103", 1); s.zambias.put("3|101", 1); s.zambias.put("2|105", 1);
        s.answer(103).against = 1; // someone who has since left

        // Coupons: open now, not started, sold out, ended, and one user 1 already holds.
        s.addCoupon(1, "开学季代金券", "满100减20元", now - HOUR, now + 2 * DAY, 5, 0, 20, 0, 100);
        s.addCoupon(2, "暑期班预售券", "满200减50元", now + DAY, now + 3 * DAY, 10, 0, 50, 1, 200);
        s.addCoupon(3, "限量秒杀券", "无门槛减10元", now - 2 * HOUR, now + DAY, 2, 0, 10, 0, 0);
        s.addCoupon(4, "春季班代金券", "满300减30元", now - 5 * DAY, now - DAY, 10, 1, 30, 2, 300);
        s.addCoupon(5, "新用户专享券", "满50减15元", now - DAY, now + 7 * DAY, 100, 0, 15, 0, 50);
        s.addClaim(501, 4, "1", now - 3 * DAY, 0);
        s.addClaim(502, 5, "1", now - HOUR, 0);
        s.addClaim(503, 1, "2", now - 30 * 60_000L, 0);
        s.addClaim(504, 3, "2", now - HOUR, 0);
        s.addClaim(505, 3, "3", now - HOUR, 1);

        // Votes: text, image, single (votetype "0"), and multiple choice (optiontype "2").
        Vote v1 = s.addVote(1, "你最喜欢的课外活动", "选出你最喜欢的一项课外活动。", "vote1.png", "1", "0", now - 2 * DAY);
        s.addOption(v1, 11, "篮球", "", 4); s.addOption(v1, 12, "绘画", "", 2); s.addOption(v1, 13, "编程", "", 5);
        Vote v2 = s.addVote(2, "新校服款式投票", "三款校服，请选出一款。", "vote2.png", "1", "1", now - DAY);
        s.addOption(v2, 21, "款式A", "vote2a.png", 3); s.addOption(v2, 22, "款式B", "vote2b.png", 1);
        s.addOption(v2, 23, "款式C", "vote2c.png", 0);
        Vote v3 = s.addVote(3, "家长会时间调查", "下次家长会放在哪天？", "vote3.png", "0", "0", now - 3 * DAY);
        s.addOption(v3, 31, "周六上午", "", 6); s.addOption(v3, 32, "周日下午", "", 2);
        Vote v4 = s.addVote(4, "兴趣班开设意向（可多选）", "希望学校开设哪些兴趣班？", "vote4.png", "1", "2", now - 4 * DAY);
        s.addOption(v4, 41, "书法", "", 1); s.addOption(v4, 42, "机器人", "", 3); s.addOption(v4, 43, "合唱", "", 2);
        v1.choices.put("3", new ArrayList<>(List.of(13)));
        Comment c = new Comment(); c.id = 601; c.userId = "3"; c.content = "编程最有意思！"; c.time = now - DAY; v1.comments.add(c);

        // Messages of user 1.
        s.addMessage(701, "1", "你的提问有了新回答", "李老师回答了你的提问", "5", "1", "0", now - 2 * HOUR);
        s.addMessage(702, "1", "新的投票", "新校服款式投票开始了", "2", "2", "0", now - DAY);
        s.addMessage(703, "1", "开学通知", "9月1日正式开学", "2", "0", "1", now - 3 * DAY);
        s.addMessage(704, "3", "你的回答被采纳了", "你的回答被采纳", "5", "2", "0", now - 5 * HOUR);

        String[] subj = {"语文", "数学", "英语"};
        for (int i = 0; i < subj.length; i++) { Subject x = new Subject(); x.sNo = i + 1; x.id = i + 1; x.name = subj[i]; s.subjects.add(x); }
        s.addCourse(1, "小学奥数提高班", "数学", 30, 12, 199, 299, now - 2 * DAY, now + 5 * DAY);
        s.addCourse(2, "阅读与写作", "语文", 25, 25, 159, 199, now - 3 * DAY, now + 2 * DAY);
        s.addCourse(3, "自然拼读入门", "英语", 20, 8, 0, 99, now - DAY, now + 10 * DAY);
        s.addCourse(4, "数学思维训练营", "数学", 40, 5, 259, 359, now - HOUR, now + 20 * DAY);
        s.addCourse(5, "英语口语小班", "英语", 10, 3, 399, 499, now - 5 * DAY, now + 1 * DAY);

        // Orders: user 1 has one paid and two unpaid (one recent, one expired); user 2 has a paid one.
        s.addOrder(801, "1", 1, 1, 2, 179, 20, now - 10 * 60_000L);
        s.addOrder(802, "1", 3, 2, 2, 0, 0, now - 3 * DAY);
        s.addOrder(803, "1", 2, 1, 1, 159, 0, now - 2 * DAY);
        s.addOrder(804, "2", 4, 1, 1, 259, 0, now - 4 * DAY);

        s.makeMedia();
        return s;
    }

    User addUser(String id, String type, String tel, String pw, String name, String icon) {
        User u = new User(); u.userId = id; u.userType = type; u.tel = tel; u.password = pw; u.name = name;
        u.icon = icon.isEmpty() ? "" : IMAGE_PATH + icon;
        users.add(u); return u;
    }
    Answer addAnswer(int id, int q, int parent, String uid, String text, String sound, long time, int agree, int against) {
        Answer a = new Answer(); a.id = id; a.questionId = q; a.parentId = parent; a.userId = uid;
        a.userType = user(uid).userType; a.content = text; a.sound = sound; a.time = time; a.agree = agree; a.against = against;
        answers.add(a); return a;
    }
    void addCoupon(int id, String title, String content, long start, long end, int num, int useNum, int money, int showType, double limit) {
        Coupon c = new Coupon(); c.id = id; c.title = title; c.content = content; c.startTime = start; c.endTime = end;
        c.createTime = start - DAY; c.num = num; c.useNum = useNum; c.money = money; c.showType = showType; c.limitMoney = limit;
        coupons.add(c);
    }
    void addClaim(int id, int coupon, String uid, long time, int status) {
        Claim c = new Claim(); c.id = id; c.couponId = coupon; c.userId = uid; c.userType = user(uid).userType;
        c.time = time; c.couStatus = status; claims.add(c); coupon(coupon).useNum++;
    }
    Vote addVote(int id, String title, String desc, String image, String votetype, String optiontype, long created) {
        Vote v = new Vote(); v.id = id; v.title = title; v.descript = desc; v.image = IMAGE_PATH + image;
        v.votetype = votetype; v.optiontype = optiontype; v.createTime = created; v.startTime = created; v.endTime = created + 30 * DAY;
        votes.add(v); return v;
    }
    void addOption(Vote v, int id, String name, String image, int num) {
        Option o = new Option(); o.id = id; o.name = name; o.image = image.isEmpty() ? "" : IMAGE_PATH + image; o.num = num;
        v.options.add(o);
    }
    void addMessage(int id, String uid, String title, String desc, String type, String tableId, String status, long time) {
        Message m = new Message(); m.id = id; m.userId = uid; m.userType = user(uid).userType; m.title = title; m.descript = desc;
        m.mesDesc = desc; m.type = type; m.tableId = tableId; m.status = status; m.time = time; messages.add(m);
    }
    void addCourse(int id, String title, String subject, int recruit, int has, double price, double orig, long begin, long end) {
        Course c = new Course(); c.id = id; c.title = title; c.subject = subject; c.recruitNum = recruit; c.hasNum = has;
        c.price = price; c.originalPrice = orig; c.beginTime = begin; c.endTime = end; c.cover = IMAGE_PATH + "course" + id + ".png";
        c.descript = subject + "课程：" + title; c.content = title + "，每周两次课，共十六课时。";
        c.courseBeginTime = end + DAY; c.courseEndTime = end + 60 * DAY; courses.add(c);
    }
    void addOrder(int id, String uid, int course, int buyNum, int status, double price, double couponsPrice, long created) {
        Order o = new Order(); o.id = id; o.userId = uid; o.courseId = course; o.buyNum = buyNum; o.status = status;
        o.price = price; o.couponsPrice = couponsPrice; o.createTime = created; o.phone = user(uid).tel;
        o.orderNum = "SZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(created)) + id; orders.add(o);
    }

    // ---------------------------------------------------------------- media

    void makeMedia() {
        int n = 0;
        List<String> imgs = new ArrayList<>();
        for (Question q : questions) imgs.addAll(q.images);
        for (Answer a : answers) imgs.addAll(a.images);
        for (String img : imgs) { addImage(img, 120, 120, n); addImage(img.replace("_s.", "."), 480, 360, n++); }
        for (User u : users) if (!u.icon.isEmpty()) addImage(name(u.icon), 96, 96, n++);
        for (Course c : courses) addImage(name(c.cover), 320, 180, n++);
        for (Vote v : votes) { addImage(name(v.image), 320, 180, n++); for (Option o : v.options) if (!o.image.isEmpty()) addImage(name(o.image), 200, 200, n++); }
        for (Question q : questions) if (!q.sound.isEmpty()) files.put(q.sound, mp3(Integer.parseInt(q.soundTime)));
        for (Answer a : answers) if (!a.sound.isEmpty()) files.put(a.sound, mp3(Integer.parseInt(a.soundTime)));
    }
    static String name(String url) { return url.substring(url.lastIndexOf('/') + 1); }

    void addImage(String name, int w, int h, int seed) { files.put(name, png(w, h, seed)); }

    /** A small PNG: a coloured field with a lighter block, different for each seed. */
    public static byte[] png(int w, int h, int seed) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((seed * 0.13f) % 1f, 0.55f, 0.85f);
        g.setColor(c); g.fillRect(0, 0, w, h);
        g.setColor(c.brighter().brighter()); g.fillRect(w / 4, h / 4, w / 2, h / 2);
        g.setColor(Color.WHITE); g.drawRect(2, 2, w - 5, h - 5);
        g.dispose();
        try { ByteArrayOutputStream out = new ByteArrayOutputStream(); ImageIO.write(img, "png", out); return out.toByteArray(); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Silent MP3 (MPEG-1 Layer III, 32 kHz, 32 kbit/s, mono) of about the given seconds. */
    public static byte[] mp3(int seconds) {
        int frames = Math.max(1, Math.round(seconds * 32000f / 1152f));
        byte[] out = new byte[frames * 144];
        for (int f = 0; f < frames; f++) {
            out[f * 144] = (byte) 0xFF; out[f * 144 + 1] = (byte) 0xFB; out[f * 144 + 2] = 0x18; out[f * 144 + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** Duration in whole seconds (at least 1) of an MP3, by walking its frames; 0 if it is not one. */
    public static int mp3Seconds(byte[] b) {
        int[][] rates = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},   // MPEG-1 L3
                         {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};      // MPEG-2/2.5 L3
        int[][] srs = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};
        int i = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3')
            i = 10 + ((b[6] & 0x7F) << 21 | (b[7] & 0x7F) << 14 | (b[8] & 0x7F) << 7 | (b[9] & 0x7F));
        double secs = 0;
        while (i + 4 <= b.length) {
            if ((b[i] & 0xFF) != 0xFF || (b[i + 1] & 0xE0) != 0xE0) { i++; continue; }
            int ver = (b[i + 1] >> 3) & 3, layer = (b[i + 1] >> 1) & 3, br = (b[i + 2] >> 4) & 15, sr = (b[i + 2] >> 2) & 3;
            if (ver == 1 || layer != 1 || br == 0 || br == 15 || sr == 3) { i++; continue; }
            boolean v1 = ver == 3;
            int rate = srs[v1 ? 0 : ver == 2 ? 1 : 2][sr], kbps = rates[v1 ? 0 : 1][br], pad = (b[i + 2] >> 1) & 1;
            int len = (v1 ? 144 : 72) * kbps * 1000 / rate + pad;
            secs += (v1 ? 1152.0 : 576.0) / rate;
            i += len;
        }
        return secs == 0 ? 0 : Math.max(1, (int) Math.round(secs));
    }
}
