package mytrack.com.cartracker.objects;

/**
 * One of the driver's students; status_in and status_out are "0" until the student got in or out
 * on the current trip.
 */
public class Student {
    int id;
    String title;
    String image;
    String status_in;
    String status_out;

    public Student(int id, String title, String image, String status_in, String status_out) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.status_in = status_in;
        this.status_out = status_out;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getStatus_in() {
        return status_in;
    }

    public void setStatus_in(String status_in) {
        this.status_in = status_in;
    }

    public String getStatus_out() {
        return status_out;
    }

    public void setStatus_out(String status_out) {
        this.status_out = status_out;
    }
}
