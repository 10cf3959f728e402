/*
 * Card size classes: DashboardTask halves SMALL's width and doubles LARGE's height.
 */
package app.dashboard;

public enum LayoutSize {
   SMALL,
   MEDIUM,
   LARGE;
}
