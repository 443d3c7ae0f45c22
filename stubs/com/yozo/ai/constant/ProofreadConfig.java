package com.yozo.ai.constant;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AI engine library's standalone proofreading configuration (the maker's library,
 * not served): its constructor loads the user dictionaries from the user dictionary folder, one
 * entry a line: rightDict.txt (correct words), errorDict.txt ("wrong right" pairs) and
 * sensitiveDict.txt (sensitive words).
 */
public class ProofreadConfig {
    private final List<String> rightWords;
    private final Map<String, String> errorWords = new LinkedHashMap<>();
    private final List<String> sensitiveWords;

    public ProofreadConfig() throws IOException {
        Path folder = Paths.get(getUserDictPath());
        if (!Files.isDirectory(folder)) {
            throw new IOException("用户词典不存在: " + folder);
        }
        rightWords = read(folder.resolve("rightDict.txt"));
        for (String pair : read(folder.resolve("errorDict.txt"))) {
            String[] words = pair.split(" ", 2);
            if (words.length == 2) {
                errorWords.put(words[0], words[1]);
            }
        }
        sensitiveWords = read(folder.resolve("sensitiveDict.txt"));
    }

    /** The folder of the user dictionaries: .proofread/userdict under the user's home. */
    public static String getUserDictPath() {
        return Paths.get(System.getProperty("user.home"), ".proofread", "userdict").toString();
    }

    private static List<String> read(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    public List<String> getRightWords() {
        return rightWords;
    }

    public Map<String, String> getErrorWords() {
        return errorWords;
    }

    public List<String> getSensitiveWords() {
        return sensitiveWords;
    }
}
