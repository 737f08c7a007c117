package org.velmevan.asr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechScoreTest {

    private static ScoreMgr scorer(String... names) {
        ScoreMgr mgr = new ScoreMgr();
        mgr.initWords(names, new String[names.length], new Word2Phone(null));
        return mgr;
    }

    @Test
    public void spokenSentenceIsScoredAgainstItsWords() {
        SentenceParser parser = new SentenceParser();
        parser.calc("[GO#走,去] {i will#'ll} home");
        assertEquals("GO", parser.getTxt()[0]);
        assertEquals("走,去", parser.getTips()[0]);

        ScoreMgr mgr = scorer("i", "go", "home");
        mgr.calc("i go home");
        float full = mgr.getSumScore();
        mgr.calc("i home");
        float missing = mgr.getSumScore();
        assertTrue(full > missing);
        assertEquals(40, mgr.getNameScores()[1]); // an unspoken word gets the lowest score
    }

    @Test
    public void sentenceReadAgainInFullIsTheOneScored() {
        ScoreMgr mgr = scorer("i", "go", "to", "school");
        mgr.calc("i go to i go to school");
        assertArrayEquals(new int[]{75, 92, 92, 92}, mgr.getNameScores());
    }

    @Test
    public void unknownWordStopsScoring() {
        ScoreMgr mgr = new ScoreMgr();
        assertNull(mgr.initWords(new String[]{"go", ""}, new String[2], new Word2Phone(null)));
    }

    @Test
    public void grammarFileIsWritten() throws Exception {
        File file = new File(Files.createTempDirectory("gram").toFile(), "sub/words.gram");
        assertTrue(IAsrFile.Gram.build(new String[]{"go", "home"}, file.getPath()));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("<wh>=((go)*(home)*);"));
    }
}
