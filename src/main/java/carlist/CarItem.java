/*
 * One car info entry made of a title, description and image. The stored image file name is built
 * from the title, so the title "Blue" gives "car_info_Blue.jpeg". isSameAs compares all three
 * fields.
 */
package carlist;

import android.graphics.drawable.Drawable;

public final class CarItem {
    public final String imageFileName;
    public final String title;
    public String description;
    public transient Drawable image;

    public CarItem(String str, String str2, Drawable drawable) {
        this.title = str;
        this.description = str2;
        this.image = drawable;
        this.imageFileName = "car_info_" + str + ".jpeg";
    }

    public final boolean isSameAs(CarItem carItem) {
        return this.title.equals(carItem.title) && this.description.equals(carItem.description) && this.image.equals(carItem.image);
    }
}
