/*
 * Interprets a 32-byte device profile record through its mode byte (offset 16) and level byte
 * (offset 17) and turns them into UI artefacts: a plain icon, a selection icon, a short
 * description string, a list of curve percentages and an android.graphics.Path sized to a given
 * width and height. Every derived method re-reads mode and level from data on each call, so
 * nothing is cached between calls. The title is kept at name offset 0 through the inherited
 * readName and writeName helpers. Levels are meant to stay within getLevelRange, -3 to 3; other
 * levels fall into default branches with neutral values.
 */
package com.privobex.bridge.products.dalraDor;

import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Range;

import androidx.activity.m_2;
import androidx.annotation.Keep;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;
import java.util.List;

import app.bridge.config.DeviceProfile;

import androidx.core.content.res.ResourcesCompat;

/**
 * Adds mode, level, icon, text and curve logic on top of DeviceProfile, which supplies the data
 * array, setData, setByte and the name helpers.
 */
public class DalraDorProfile extends DeviceProfile {

    @Keep
    public DalraDorProfile(byte[] initialData){setData(initialData);}

    /**
     * Sets no data itself; the mode and level getters rely on whatever the superclass or a later
     * setData call provides.
     */
    @Keep
    public DalraDorProfile(){}

    @Override
    public final Drawable loadIcon() {
        // Chooses the unselected icon by mode: 1 is the sport drawable, 0 city, 3 eco and 7 limit;
        // any other mode, including 2 and negative byte values, reaches the sport_plus drawable in
        // the default branch.
        int iconId;

        switch (getMode()) {
            case 1:
                iconId = R.drawable.pedal_control_profile_sport;
                break;
            case 0:
                iconId = R.drawable.pedal_control_profile_city;
                break;
            case 3:
                iconId = R.drawable.pedal_control_profile_eco;
                break;
            case 7:
                iconId = R.drawable.pedal_control_profile_limit;
                break;
            default:
                iconId = R.drawable.pedal_control_profile_sport_plus;
                break;
        }

        // Resolves the drawable against the app-wide Resources with the AppDelegate theme, so any
        // theme attributes inside it follow the application theme.
        return ResourcesCompat.getDrawable(DeviceProfile.appResources(), iconId, AppDelegate.getInstance().getTheme());
    }

    @Override
    public final Drawable getIcon() {
        // Starts at the sport_plus selection drawable and the switch below has no default, so
        // modes other than 0, 1, 3 and 7 keep it; this matches loadIcon's default case for case.
        int iconId = R.drawable.pedal_control_profile_sport_plus_selection;

        switch (getMode()) {
            case 1:
                iconId = R.drawable.pedal_control_profile_sport_selection;
                break;
            case 0:
                iconId = R.drawable.pedal_control_profile_city_selection;
                break;
            case 3:
                iconId = R.drawable.pedal_control_profile_eco_selection;
                break;
            case 7:
                iconId = R.drawable.pedal_control_profile_limit_selection;
                break;
        }

        return ResourcesCompat.getDrawable(DeviceProfile.appResources(), iconId, AppDelegate.getInstance().getTheme());
    }

    /**
     * Fixed record length in bytes; the mode and level bytes at offsets 16 and 17 sit inside it.
     */
    @Override
    public final int getDataSize() {
        return 32;
    }

    /**
     * Mode 7 shows an absolute percentage, while other modes show a signed offset: level 2 gives
     * "+2", level -1 gives "-1" (the minus comes from the int itself), and level 0 gives an empty
     * string.
     */
    @Override
    public final String getDescription() {
        // This is the same value that buildCurvePath's mode 7 branch computes as 20 + (level + 3)
        // * 10, written in reduced form; level 2 gives 70%. Nothing clamps it, so a level byte of
        // 6 would print 110%.
        if (getMode() == 7) {
            // Calcula y muestra porcentaje solo en el modo 7
            // Valores: -3 = 20%, 0 = 50%, 3 = 80%
            int percentage = 50 + (getLevel() * 10);
            return percentage + "%";
        } else {
            if (getLevel() == 0) {
                return "";
            }
            return (getLevel() > 0 ? "+" : "") + getLevel();
        }
    }

    @Override
    public final String getTitle() {
        // Reads the record bytes at name offset 0 instead of the title field, so the text shown
        // always follows the data array.
        return readName(0);
    }

    @Override
    public final void setTitle(String title) {
        // Fills both the inherited title field and the record bytes at offset 0, which are the
        // bytes getTitle reads back.
        this.title = title;
        this.writeName(0, title);
    }

    public final int getMode() {
        // data[16] is a signed Java byte widened to int, so raw values 128 to 255 come back as
        // -128 to -1; those values land in the default branch of every mode switch in this class.
        return Integer.valueOf(data[16]);
    }

    /**
     * Signed read at offset 17, so level -3 is stored as the two's-complement byte 0xFD; the
     * expected span is the -3..3 range from getLevelRange.
     */
    public final int getLevel() {
        return Integer.valueOf(data[17]);
    }

    /**
     * Writes only byte 16 through setByte and leaves the level byte alone, so a new mode reuses
     * the stored level: switching a level 2 profile from mode 0 to mode 7 yields 70%.
     */
    public final void setMode(int value) {
        setByte(16, value);
    }

    /**
     * Builds a path in view coordinates, with y growing downwards, starting at the bottom-left (0,
     * height). Modes 1 and 2 trace the getCurveValues table, modes 0 and 3 draw one quadratic
     * whose control point depends on the level, mode 7 draws one line, and any other mode draws a
     * straight diagonal.
     */
    public final Path buildCurvePath(int width, int height) {
        Path path = new Path();
        // Fetched for every mode, though only the mode 1 and 2 branch reads it.
        List<Float> values = getCurveValues();

        switch (getMode()) {
            case 1:
            case 2: {
                // Se necesitan al menos 2 valores para trazar la curva
                if (getCurveValues().size() < 2) {
                    // Guards the stepX division below, where a single value would divide the width
                    // by zero.
                    return path;
                }

                // Calcular espaciado horizontal
                float stepX = width / (float) (values.size() - 1);
                // Escalar Y segun el alto disponible
                float scaleY = height / 100f;

                // Convertir porcentajes en puntos (x, y)
                List<PointF> points = new ArrayList<>();
                for (int i = 0; i < values.size(); i++) {
                    // Worked case: width 190 with 20 values gives stepX 10, so x runs from 0 to
                    // 190; height 100 gives scaleY 1, so the final 100.118 maps to y -0.118, a
                    // hair above the top edge.
                    float x = i * stepX;
                    float y = height - (values.get(i) * scaleY);
                    points.add(new PointF(x, y));
                }

                // Comenzar desde el punto inferior izquierdo
                path.moveTo(0, height);

                // Dibujar curva suave con tramos Bezier cubicos de tres puntos
                for (int i = 1; i < points.size() - 2; i += 2) {
                    // Each pass uses points i and i+1 as cubic control points and i+2 as the end
                    // point, then steps i by two, so the next segment starts where this one ended.
                    // With 20 points, i runs 1, 3, ..., 17, which gives nine segments ending
                    // exactly on point 19. Point 0 is never drawn because the path begins at (0,
                    // height).
                    PointF control = points.get(i);
                    PointF nextControl = points.get(i + 1);
                    PointF end = points.get(i + 2);
                    path.cubicTo(control.x, control.y, nextControl.x, nextControl.y, end.x, end.y);
                }

                break;
            }
            case 0: {
                float startX = 0f;
                float startY = height;
                float endX = width;
                float endY = 0f;

                float controlXFactor, controlYFactor;
                // Both factors scale the sum of start and end, which is (width, height), so the
                // control point is simply (width * xFactor, height * yFactor). For example, width
                // 200 and height 100 at level -3 give control (4, 72), near the left edge and low;
                // higher levels move it right and up.
                switch (getLevel()) {
                    case -3:
                        controlXFactor = 0.02f;
                        controlYFactor = 0.72f;
                        break;
                    case -2:
                        controlXFactor = 0.025f;
                        controlYFactor = 0.70f;
                        break;
                    case -1:
                        controlXFactor = 0.03f;
                        controlYFactor = 0.68f;
                        break;
                    case 0:
                        controlXFactor = 0.035f;
                        controlYFactor = 0.66f;
                        break;
                    case 1:
                        controlXFactor = 0.04f;
                        controlYFactor = 0.64f;
                        break;
                    case 2:
                        controlXFactor = 0.045f;
                        controlYFactor = 0.62f;
                        break;
                    case 3:
                        controlXFactor = 0.05f;
                        controlYFactor = 0.60f;
                        break;
                    default:
                        // Out-of-range levels put the control point at the chord midpoint, which
                        // turns the quadratic into a straight diagonal.
                        controlXFactor = 0.5f;
                        controlYFactor = 0.5f;
                        break;
                }

                PointF start1 = new PointF(startX, startY);
                PointF end1 = new PointF(endX, endY);

                float controlX = (start1.x + end1.x) * controlXFactor;
                float controlY = (start1.y + end1.y) * controlYFactor;

                path.moveTo(start1.x, start1.y);
                path.quadTo(controlX, controlY, end1.x, end1.y);
                break;
            }
            case 3: {
                float startX = 0f;
                float startY = height;
                float endX = width;
                float endY = 0f;

                float controlXFactor, controlYFactor;
                // Here the x factors are large, so the control point sits near the right edge:
                // width 200 and height 100 at level 0 give (164, 67), and higher levels push it
                // further right and lower.
                switch (getLevel()) {
                    case -3:
                        controlXFactor = 0.75f;
                        controlYFactor = 0.61f;
                        break;
                    case -2:
                        controlXFactor = 0.77f;
                        controlYFactor = 0.63f;
                        break;
                    case -1:
                        controlXFactor = 0.8f;
                        controlYFactor = 0.65f;
                        break;
                    case 0:
                        controlXFactor = 0.82f;
                        controlYFactor = 0.67f;
                        break;
                    case 1:
                        controlXFactor = 0.83f;
                        controlYFactor = 0.68f;
                        break;
                    case 2:
                        controlXFactor = 0.84f;
                        controlYFactor = 0.69f;
                        break;
                    case 3:
                        controlXFactor = 0.85f;
                        controlYFactor = 0.7f;
                        break;
                    default:
                        // Same midpoint fallback as in mode 0, which again draws a straight
                        // diagonal.
                        controlXFactor = 0.5f;
                        controlYFactor = 0.5f;
                        break;
                }

                // Calcular el punto de control desplazado
                // Para ello usaremos controlXFactor y controlYFactor
                PointF start = new PointF(startX, startY);
                PointF end = new PointF(endX, endY);

                float controlX = (start.x + end.x) * controlXFactor;
                float controlY = (start.y + end.y) * controlYFactor;

                // Comenzar en el punto inferior izquierdo
                path.moveTo(start.x, start.y);

                // Agregar una curva cuadratica desplazada
                path.quadTo(controlX, controlY, end.x, end.y);
                break;
            }
            case 7: {
                // Pedales de porcentaje (plano)
                int percentage = 20 + ((getLevel() + 3) * 10);
                float startX = 0f;
                float startY = height;
                float endX = width;
                // endY moves up as the percentage grows: with height 100, level 3 gives 80% and
                // endY 20, and level -3 gives 20% and endY 80. The line ends on the right edge at
                // that height, and no clamp applies to levels outside -3..3.
                float endY = (1f - percentage / 100f) * height;

                // Comenzar en el punto inferior izquierdo
                path.moveTo(startX, startY);

                // Agregar linea plana con porcentaje
                path.lineTo(endX, endY);
                break;
            }
            default: {
                // Curva cuadratica con el punto de control en el centro
                PointF start = new PointF(0f, height);
                PointF end = new PointF(width, 0f);

                path.moveTo(start.x, start.y);
                // The control point is the chord midpoint, so the result is the straight diagonal
                // from (0, height) to (width, 0).
                path.quadTo((start.x + end.x) * 0.5f, (start.y + end.y) * 0.5f, end.x, end.y);
                break;
            }
        }

        return path;
    }

    /**
     * Returns one fixed array per mode and level: modes 0 to 3 each have a 20-value Float array
     * for every level from -3 to 3, each ending at 100.118, while mode 7 reduces to a single value
     * derived from its level.
     */
    public final List<Float> getCurveValues() {
        // This initial list is never returned, because every branch below assigns percentages
        // before its break.
        List<Float> percentages = new ArrayList<>();

        switch (getMode()) {
            // Mode 0 arrays start near 10 to 12 and climb steadily; higher levels raise the
            // entries slightly, e.g. the second value goes from 21.647 at level -3 to 25.765 at
            // level 3.
            case 0: {
                switch (getLevel()) {
                    case -3:
                        percentages = m_2.n(new Float[]{
                                10f, 21.647f, 28.118f, 32.118f, 36.588f, 40.588f, 45.059f, 49.059f, 53.529f, 57.529f, 62f, 66f, 70.471f, 74.471f, 78.941f,
                                82.941f, 87.412f, 91.412f, 95.882f, 100.118f
                        });
                        break;
                    case -2:
                        percentages = m_2.n(new Float[]{
                                10.235f, 22.294f, 28.824f, 32.765f, 37.235f, 41.176f, 45.588f, 49.529f, 54.000f, 57.941f, 62.353f, 66.353f, 70.765f, 74.706f,
                                79.176f, 83.118f, 87.529f, 91.471f, 95.941f, 100.118f
                        });
                        break;
                    case -1:
                        percentages = m_2.n(new Float[]{
                                10.529f, 23.000f, 29.588f, 33.471f, 37.882f, 41.765f, 46.176f, 50.059f, 54.471f, 58.353f, 62.765f, 66.647f, 71.059f, 74.941f,
                                79.353f, 83.235f, 87.647f, 91.529f, 95.941f, 100.118f
                        });
                        break;
                    case 0:
                        percentages = m_2.n(new Float[]{
                                10.882f, 23.765f, 30.294f, 34.118f, 38.471f, 42.353f, 46.706f, 50.588f, 54.941f, 58.765f, 63.118f, 67.000f, 71.353f, 75.176f,
                                79.529f, 83.412f, 87.765f, 91.647f, 95.941f, 100.118f
                        });
                        break;
                    case 1:
                        percentages = m_2.n(new Float[]{
                                11.059f, 24.294f, 31.000f, 34.824f, 39.118f, 42.941f, 47.294f, 51.118f, 55.412f, 59.235f, 63.529f, 67.353f, 71.647f, 75.471f,
                                79.765f, 83.588f, 87.882f, 91.706f, 96.000f, 100.118f
                        });
                        break;
                    case 2:
                        percentages = m_2.n(new Float[]{
                                11.294f, 24.941f, 31.765f, 35.529f, 39.765f, 43.588f, 47.824f, 51.588f, 55.882f, 59.647f, 63.882f, 67.647f, 71.941f, 75.706f,
                                79.941f, 83.765f, 88.000f, 91.765f, 96.059f, 100.118f
                        });
                        break;
                    case 3:
                        percentages = m_2.n(new Float[]{
                                11.706f, 25.765f, 32.471f, 36.235f, 40.412f, 44.176f, 48.353f, 52.118f, 56.294f, 60.059f, 64.235f, 68.000f, 72.176f, 75.941f,
                                80.176f, 83.882f, 88.118f, 91.824f, 96.059f, 100.118f
                        });
                        break;
                    default:
                        // Levels outside -3..3 get the fallback call with 20, 40, 60, 80 and 100;
                        // modes 1 to 3, mode 7 out of range, and unknown modes use the same
                        // fallback.
                        percentages = m_2.m(20f, 40f, 60f, 80f, 100f);
                        break;
                }
                break;
            }
            // Mode 1 climbs steeply over the first five entries and then flattens; the fifth entry
            // goes from 53.765 at level -3 to 63.706 at level 3.
            case 1: {
                switch (getLevel()) {
                    case -3:
                        percentages = m_2.n(new Float[]{
                                9.706f, 20.941f, 33.588f, 44.824f, 53.765f, 56.647f, 59.882f, 62.765f, 66f, 68.882f, 72.118f, 75f, 78.235f, 81.118f,
                                84.353f, 87.235f, 90.471f, 93.353f, 96.588f, 100.118f
                        });
                        break;
                    case -2:
                        percentages = m_2.n(new Float[]{
                                9.961f, 21.569f, 34.647f, 46.255f, 55.412f, 58.196f, 61.314f, 64.078f, 67.196f, 69.980f, 73.098f, 75.863f, 78.980f, 81.765f,
                                84.882f, 87.647f, 90.765f, 93.549f, 96.667f, 100.118f
                        });
                        break;
                    case -1:
                        percentages = m_2.n(new Float[]{
                                10.216f, 22.196f, 35.706f, 47.686f, 57.059f, 59.745f, 62.745f, 65.392f, 68.392f, 71.078f, 74.078f, 76.725f, 79.725f, 82.412f,
                                85.412f, 88.059f, 91.059f, 93.745f, 96.745f, 100.118f
                        });
                        break;
                    case 0:
                        percentages = m_2.n(new Float[]{
                                10.471f, 22.824f, 36.765f, 49.118f, 58.706f, 61.294f, 64.176f, 66.706f, 69.588f, 72.176f, 75.059f, 77.588f, 80.471f, 83.059f,
                                85.941f, 88.471f, 91.353f, 93.941f, 96.824f, 100.118f
                        });
                        break;
                    case 1:
                        percentages = m_2.n(new Float[]{
                                10.725f, 23.471f, 37.824f, 50.569f, 60.373f, 62.843f, 65.608f, 68.039f, 70.804f, 73.275f, 76.020f, 78.471f, 81.216f, 83.686f,
                                86.451f, 88.882f, 91.647f, 94.118f, 96.882f, 100.118f
                        });
                        break;
                    case 2:
                        percentages = m_2.n(new Float[]{
                                10.980f, 24.118f, 38.882f, 52.020f, 62.039f, 64.392f, 67.039f, 69.373f, 72.020f, 74.373f, 76.980f, 79.353f, 81.961f, 84.314f,
                                86.961f, 89.294f, 91.941f, 94.294f, 96.941f, 100.118f
                        });
                        break;
                    case 3:
                        percentages = m_2.n(new Float[]{
                                11.235f, 24.765f, 39.941f, 53.471f, 63.706f, 65.941f, 68.471f, 70.706f, 73.235f, 75.471f, 77.941f, 80.235f, 82.706f, 84.941f,
                                87.471f, 89.706f, 92.235f, 94.471f, 97.000f, 100.118f
                        });
                        break;
                    default:
                        percentages = m_2.m(20f, 40f, 60f, 80f, 100f);
                        break;
                }
                break;
            }
            // Mode 2 has the same shape as mode 1 with higher early values, e.g. the fifth entry
            // is 73.294 at level 0 against 58.706 in mode 1.
            case 2: {
                switch (getLevel()) {
                    case -3:
                        percentages = m_2.n(new Float[]{
                                11.529f, 25.647f, 41.529f, 55.647f, 66.294f, 68.353f, 70.706f, 72.765f, 75.118f, 77.176f, 79.529f, 81.588f, 83.941f, 86f,
                                88.353f, 90.412f, 92.765f, 94.824f, 97.176f, 100.118f
                        });
                        break;
                    case -2:
                        percentages = m_2.n(new Float[]{
                                11.992f, 26.569f, 43.059f, 57.725f, 68.627f, 70.529f, 72.706f, 74.627f, 76.804f, 78.725f, 80.902f, 82.804f, 84.980f, 86.902f,
                                89.078f, 90.980f, 93.157f, 95.078f, 97.255f, 100.118f
                        });
                        break;
                    case -1:
                        percentages = m_2.n(new Float[]{
                                12.314f, 27.490f, 44.588f, 59.804f, 70.961f, 72.706f, 74.706f, 76.490f, 78.490f, 80.275f, 82.275f, 84.020f, 86.020f, 87.804f, 89.804f,
                                91.549f, 93.549f, 95.333f, 97.333f, 100.118f
                        });
                        break;
                    case 0:
                        percentages = m_2.n(new Float[]{
                                12.706f, 28.412f, 46.118f, 61.882f, 73.294f, 74.882f, 76.706f, 78.353f, 80.176f, 81.824f, 83.647f, 85.235f, 87.059f, 88.706f, 90.529f,
                                92.118f, 93.941f, 95.588f, 97.412f, 100.118f
                        });
                        break;
                    case 1:
                        percentages = m_2.n(new Float[]{
                                13.059f, 29.314f, 47.627f, 63.922f, 75.627f, 77.078f, 78.745f, 80.216f, 81.882f, 83.373f, 85.020f, 86.471f, 88.118f, 89.608f, 91.255f, 92.706f,
                                94.373f, 95.843f, 97.510f, 100.118f
                        });
                        break;
                    case 2:
                        percentages = m_2.n(new Float[]{
                                13.412f, 30.216f, 49.137f, 65.961f, 77.961f, 79.275f, 80.784f, 82.078f, 83.588f, 84.922f, 86.392f, 87.706f, 89.176f, 90.510f,
                                91.980f, 93.294f, 94.804f, 96.098f, 97.608f, 100.118f
                        });
                        break;
                    case 3:
                        percentages = m_2.n(new Float[]{
                                13.765f, 31.118f, 50.647f, 68.000f, 80.294f, 81.471f, 82.824f, 83.941f, 85.294f, 86.471f, 87.765f, 88.941f, 90.235f, 91.412f,
                                92.706f, 93.882f, 95.235f, 96.353f, 97.706f, 100.118f
                        });
                        break;
                    default:
                        percentages = m_2.m(20f, 40f, 60f, 80f, 100f);
                        break;
                }
                break;
            }
            // Mode 3 reverses that shape, growing slowly over the first twelve entries and steeply
            // afterwards; here higher levels lower the early entries, e.g. the twelfth goes from
            // 35.529 at level -3 to 27.000 at level 3.
            case 3: {
                switch (getLevel()) {
                    case -3:
                        percentages = m_2.n(new Float[]{
                                4.118f, 6.824f, 9.824f, 12.529f, 15.588f, 18.294f, 21.353f, 24.059f, 27.059f, 29.765f, 32.824f,
                                35.529f, 41.941f, 50f, 59.059f, 67.118f, 76.176f, 84.176f, 93.235f, 100.118f
                        });
                        break;
                    case -2:
                        percentages = m_2.n(new Float[]{
                                4.039f, 6.627f, 9.510f, 12.098f, 15.020f, 17.608f, 20.529f, 23.118f, 26.000f, 28.588f, 31.510f,
                                34.098f, 40.608f, 48.843f, 58.118f, 66.373f, 75.647f, 83.843f, 93.118f, 100.118f
                        });
                        break;
                    case -1:
                        percentages = m_2.n(new Float[]{
                                3.961f, 6.431f, 9.196f, 11.667f, 14.451f, 16.922f, 19.706f, 22.176f, 24.941f, 27.412f, 30.196f,
                                32.667f, 39.275f, 47.686f, 57.176f, 65.627f, 75.118f, 83.510f, 93.000f, 100.118f
                        });
                        break;
                    case 0:
                        percentages = m_2.n(new Float[]{
                                3.882f, 6.235f, 8.882f, 11.235f, 13.882f, 16.235f, 18.882f, 21.235f, 23.882f, 26.235f, 28.882f,
                                31.235f, 37.941f, 46.529f, 56.235f, 64.882f, 74.588f, 83.176f, 92.882f, 100.118f
                        });
                        break;
                    case 1:
                        percentages = m_2.n(new Float[]{
                                3.804f, 6.039f, 8.569f, 10.804f, 13.314f, 15.549f, 18.078f, 20.314f, 22.843f, 25.078f, 27.588f,
                                29.824f, 36.588f, 45.373f, 55.294f, 64.137f, 74.059f, 82.843f, 92.765f, 100.118f
                        });
                        break;
                    case 2:
                        percentages = m_2.n(new Float[]{
                                3.725f, 5.843f, 8.255f, 10.373f, 12.745f, 14.863f, 17.275f, 19.392f, 21.804f, 23.922f, 26.294f,
                                28.412f, 35.235f, 44.216f, 54.353f, 63.392f, 73.529f, 82.510f, 92.647f, 100.118f
                        });
                        break;
                    case 3:
                        percentages = m_2.n(new Float[]{
                                3.647f, 5.647f, 7.941f, 9.941f, 12.176f, 14.176f, 16.471f, 18.471f, 20.765f, 22.765f, 25.000f,
                                27.000f, 33.882f, 43.059f, 53.412f, 62.647f, 73.000f, 82.176f, 92.529f, 100.118f
                        });
                        break;
                    default:
                        percentages = m_2.m(20f, 40f, 60f, 80f, 100f);
                        break;
                }
                break;
            }
            case 7: {
                // Pedales de limite
                int percentage = 20 + ((getLevel() + 3) * 10);
                // Only levels -3 to 3 fall inside 20..80 (level -3 gives 20 and level 3 gives 80),
                // so this test is the level range check expressed in percent.
                if (percentage >= 20 && percentage <= 80) {
                    // Si percentage esta en el rango válido, usa solo ese valor
                    percentages = m_2.l((float) percentage);
                } else {
                    // Si percentage esta fuera del rango válido, usa los valores predeterminados
                    percentages = m_2.m(20f, 40f, 60f, 80f, 100f);
                }
                break;
            }
            // Modes other than 0, 1, 2, 3 and 7, including negative byte values, also take the
            // five-value fallback.
            default:
                // Valores predeterminados para los demas modos
                percentages = m_2.m(20f, 40f, 60f, 80f, 100f);
                break;
        }

        return percentages;
    }

    /**
     * Closed range from -3 to 3, inclusive at both ends, matching the level cases handled above;
     * it is built with the raw Range constructor, so the two ints are autoboxed to Integer.
     */
    public static Range<Integer> getLevelRange() {
        return new Range(-3, 3);
    }
}
