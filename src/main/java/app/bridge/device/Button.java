package app.bridge.device;

import java.io.Serializable;

/**
 * One button of a car as the car database lists it: its name and its type (0, 1 or other, which
 * decides the press and hold conditions a scene can use). Kept in the car's record as Gson JSON
 * ("car_buttons") and written to a Parcel with the car.
 */
public final class Button implements Serializable {
    public String name;
    public int type;

    public Button(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
