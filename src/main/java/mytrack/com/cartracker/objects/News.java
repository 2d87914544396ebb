package mytrack.com.cartracker.objects;

/**
 * A news item or a message: title, text, time and the server's id.
 */
public class News {
    String title;
    String detail;
    String time;
    String id;

    public News(String title, String detail, String time, String id) {
        this.title = title;
        this.detail = detail;
        this.time = time;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }
}
