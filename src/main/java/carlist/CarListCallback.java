package carlist;

/**
 * The screen a CarEditFragment reports its saved item to (the car-info list).
 */
public interface CarListCallback {
}
