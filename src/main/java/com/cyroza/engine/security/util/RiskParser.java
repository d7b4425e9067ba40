package com.cyroza.engine.security.util;

/**
 * Level of a virus name as the engine reports it: 0 clean (none, empty or "White..."), 1 malicious
 * (Trojan, Virus, Worm, AvTest), 2 risk (any other name).
 */
public class RiskParser {
    public static int parseRiskLevel(String name) {
        if (name == null || name.length() == 0 || name.startsWith("White")) {
            return 0;
        }
        if (name.startsWith("Trojan") || name.startsWith("Virus") || name.startsWith("Worm")
                || name.startsWith("AvTest")) {
            return 1;
        }
        return 2;
    }
}
