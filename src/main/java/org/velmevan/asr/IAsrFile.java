/*
 * Writes a JSGF grammar whose rule <wh> is a sequence of each word repeated zero or more times,
 * exposed as the public rule <allwords>.
 */
package org.velmevan.asr;

public interface IAsrFile {
    class Gram {
        public static String buildContent(String[] words) {
            StringBuilder builder = new StringBuilder(2 * 1024);
            builder.append("#JSGF V1.0;\r\n");
            builder.append("grammar allwords;\r\n");

            {
                builder.append("\r\n<wh>=(");

                // Words {a, b} produce <wh>=((a)*(b)*); and the word text goes in as given.
                for (int i = 0; i < words.length; i++) {
                    String txt = words[i];
                    builder.append("(");

                    builder.append(txt);
                    builder.append(")*");
                }
                builder.append(");");
            }

            builder.append("\r\npublic <allwords>=(<wh>);\r\n");
            return builder.toString();
        }

        public static boolean build(String[] words, String file) {
            return Util.writeText(buildContent(words), file);
        }
    }

}
