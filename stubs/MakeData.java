import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Makes the small binary files the stand-in vendor server (stubs/src/stubs/VendorServer.java)
 * hands out: firmware images, DFU zips and sounds as short byte patterns, and pictures as tiny
 * one-colour JPEG/PNG. The outputs are kept under stubs/data; run again only to remake them:
 * {@code java stubs/MakeData.java} from the project folder.
 */
public class MakeData {
    static final Path DATA = Path.of("stubs/data");
    static final Color[] COLOURS = {new Color(0xc0392b), new Color(0x2980b9), new Color(0x27ae60),
            new Color(0x8e44ad), new Color(0xf39c12), new Color(0x16a085), new Color(0x34495e)};

    /** size bytes that depend on the name, so every file differs. */
    static byte[] pattern(String name, int size) {
        CRC32 crc = new CRC32();
        crc.update(name.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) out[i] = (byte) (crc.getValue() + i * 7L);
        return out;
    }

    static void file(String name, int size) throws IOException {
        Files.write(DATA.resolve("files").resolve(name), pattern(name, size));
    }

    /** A firmware image: size bytes that depend on seed, starting with the item's version in versions.csv (f32 LE), which the device reports once it runs the image. */
    static byte[] firmware(String item, String seed, int size) throws IOException {
        ByteBuffer image = ByteBuffer.wrap(pattern(seed, size)).order(ByteOrder.LITTLE_ENDIAN);
        for (String row : Files.readAllLines(DATA.resolve("versions.csv"))) {
            if (row.startsWith(item + ";")) {
                image.putFloat(0, Float.parseFloat(row.split(";", -1)[1]));
            }
        }
        return image.array();
    }

    static void firmwareFile(String name, int size) throws IOException {
        Files.write(DATA.resolve("files").resolve(name), firmware(name, name, size));
    }

    /** A zip entry dated when the data were first made, so a new run writes the same bytes. */
    static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTimeLocal(LocalDateTime.of(2026, 12, 16, 17, 56, 50));
        return entry;
    }

    /** A nordic DFU package: manifest.json naming the image of its part (application or bootloader) and its init packet. */
    static void dfuZip(String name, String part) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry("manifest.json"));
            zip.write(("{\"manifest\":{\"" + part + "\":{\"bin_file\":\"" + name + ".bin\",\"dat_file\":\"" + name + ".dat\"}}}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(entry(name + ".bin"));
            zip.write(firmware(name, name + ".bin", 512));
            zip.putNextEntry(entry(name + ".dat"));
            zip.write(pattern(name + ".dat", 14));
        }
        Files.write(DATA.resolve("files").resolve(name), bytes.toByteArray());
    }

    static void picture(Path path, Color colour) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) image.setRGB(x, y, colour.getRGB());
        String name = path.getFileName().toString();
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg"), path.toFile());
    }

    public static void main(String[] args) throws IOException {
        firmwareFile("bridge_firmware", 1024);
        file("bridge_reset", 256);
        dfuZip("bridge_BLE", "application");
        dfuZip("bridge_BLE_bootloader", "bootloader");
        firmwareFile("soundmodule_firmware", 512);
        firmwareFile("soundmodule_kf_firmware", 512);
        file("soundmodule_removeAllSounds", 16);
        // Car software images of 300 bytes name their car first: version f32 LE (versions.csv), car id (12 bytes, NUL-padded).
        for (String row : Files.readAllLines(DATA.resolve("versions.csv"))) {
            if (row.startsWith("car_software")) {
                String[] item = row.split(";", -1);
                ByteBuffer image = ByteBuffer.wrap(pattern(item[0], 300)).order(ByteOrder.LITTLE_ENDIAN);
                image.putFloat(Float.parseFloat(item[1])).put(Arrays.copyOf(item[0].substring(12).getBytes(StandardCharsets.UTF_8), 12));
                Files.write(DATA.resolve("files").resolve(item[0]), image.array());
            }
        }
        // sounds.csv: styles;file;usage;gain;mask;tags;variant. One file per sound (a sound may
        // have a row per set of styles), 1000 bytes, not a multiple of 8, so the app pads them;
        // gain 0 sounds offered in a style get their three pictures (the app asks for those of
        // the sounds listed to it).
        List<String> sounds = Files.readAllLines(DATA.resolve("sounds.csv"));
        Set<String> made = new HashSet<>();
        for (int n = 1; n < sounds.size(); n++) {
            String[] row = sounds.get(n).split(";", -1);
            if (!made.add(row[1])) continue;
            file(row[1], 1000);
            if (row[3].equals("0") && !row[0].isEmpty()) {
                String base = ("sound_" + row[1]).replace(" ", "_").replace("#", "").toLowerCase();
                Color colour = COLOURS[made.size() % COLOURS.length];
                picture(DATA.resolve("sound_images").resolve(base + ".jpg"), colour);
                picture(DATA.resolve("sound_images").resolve(base + "_foreground.png"), colour);
                picture(DATA.resolve("sound_images").resolve(base + "_profile_selection.jpg"), colour);
            }
        }
        // discover.csv: discover;sound;image;video
        List<String> discover = Files.readAllLines(DATA.resolve("discover.csv"));
        for (int n = 1; n < discover.size(); n++) {
            picture(DATA.resolve("discover").resolve(discover.get(n).split(";", -1)[2]), COLOURS[n % COLOURS.length]);
        }
    }
}
