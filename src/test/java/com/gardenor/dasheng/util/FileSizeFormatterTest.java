package com.gardenor.dasheng.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

public class FileSizeFormatterTest {

    @Test
    public void sizesAreShownInTheLargestFittingUnit() {
        assertEquals("1023B", FileSizeFormatter.format(1023));
        assertEquals("1.5KB", FileSizeFormatter.format(1536));
        assertEquals("20.0MB", FileSizeFormatter.format(20L * 1024 * 1024));
        assertEquals("1.2GB", FileSizeFormatter.format(1288490189L));
    }

    @Test
    public void folderSizeCountsEveryFileInTheChosenUnit() throws Exception {
        File dir = Files.createTempDirectory("size").toFile();
        File sub = new File(dir, "sub");
        sub.mkdirs();
        try (FileOutputStream a = new FileOutputStream(new File(dir, "a.pdf"));
             FileOutputStream b = new FileOutputStream(new File(sub, "b.mp3"))) {
            a.write(new byte[1024]);
            b.write(new byte[2048]);
        }
        assertEquals(3.0, FileSizeUtil.getFileSize(dir.getPath(), FileSizeUtil.SIZETYPE_KB), 0.0001);
        assertEquals(1024.0, FileSizeUtil.getFileSize(new File(dir, "a.pdf").getPath(), FileSizeUtil.SIZETYPE_B), 0.0001);
        assertEquals(0.0, FileSizeUtil.getFileSize(new File(dir, "none").getPath(), FileSizeUtil.SIZETYPE_KB), 0.0001);
    }
}
