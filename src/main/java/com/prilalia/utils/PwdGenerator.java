package com.prilalia.utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Password generator based on the user's criteria
 */
public class PwdGenerator {

    /**
     * Generate the password using SecureRandom.
     * in order to get unpredictable generated passwords, first you have to enter the password criteria (length, symbols, ...etc).
     */
    public String generatePassword(Boolean allowLowercase, Boolean allowUppercase, Boolean allowSymbols, Boolean allowDigits, int PasswordLength) {

        String output;
        char[] symbols;
        char[] digits;
        char c;
        StringBuilder sb;
        Random generator;

        sb = new StringBuilder();
        generator = new SecureRandom();

		/*
         check all possible cases depending on global user's criteria and do password's formatting if needed
		*/
		/*
		  if output should contain only digits
		*/
        if (!allowLowercase && !allowSymbols && !allowUppercase) {
            digits = "1234567890".toCharArray();
            for (int i = 0; i < PasswordLength; i++) {
                c = digits[generator.nextInt(digits.length)];
                sb.append(c);
            }
            output = sb.toString();
            output = checkOutput(output, allowUppercase, allowLowercase, allowDigits, allowSymbols);
        }
        /*
		  if output should contain only symbols
		*/ else if (!allowLowercase && !allowUppercase && !allowDigits) {
            symbols = "!@#$%^&*()_-+=[]{}|:;,<.>/?".toCharArray();
            for (int i = 0; i < PasswordLength; i++) {
                c = symbols[generator.nextInt(symbols.length)];
                sb.append(c);
            }
            output = sb.toString();
            output = checkOutput(output, allowUppercase, allowLowercase, allowDigits, allowSymbols);
        }
        /*
		  if output should contain symbols and digits, without both lowercase and uppercase
		*/ else if (!allowLowercase && allowSymbols && allowDigits && !allowUppercase) {
            symbols = "!@#$%^&*()_-+=[]{}|:;,<.>/?".toCharArray();
            digits = "1234567890".toCharArray();
            for (int i = 0; i < PasswordLength; i++) {
                // Symbols go at even positions and digits at odd ones. Length 5 gives the pattern
                // S D S D S.
                if (i % 2 == 0) {
                    c = symbols[generator.nextInt(symbols.length)];
                } else {
                    c = digits[generator.nextInt(digits.length)];
                }
                sb.append(c);
            }
            output = sb.toString();
        } else {
            // random letters at every position, each one uppercased at random if allowed
            if (allowLowercase || allowUppercase) {
                // Every position takes any letter of the alphabet, and any of them can be
                // uppercased.
                final char[] LETTERS = "abcdefghijklmnopqrstuvwxyz".toCharArray();
                for (int i = 0; i < PasswordLength; i++) {
                    c = LETTERS[generator.nextInt(LETTERS.length)];
                    if ((allowUppercase == true) && generator.nextBoolean()) {
                        c = Character.toUpperCase(c);
                    }
                    sb.append(c);
                }
            }

            output = sb.toString();

            /*
		      if output should contain only digits and uppercase characters and no lowercase, symbols	
		    */
            if (!allowLowercase && !allowSymbols && allowDigits && allowUppercase) {
                // Letters become digits first, and the rest are then uppercased. leetIt only
                // replaces lowercase letters, so it must run before toUpperCase.
                output = leetIt(output);
                output = output.toUpperCase(Locale.getDefault());
                output = checkOutput(output, allowUppercase, allowLowercase, allowDigits, allowSymbols);
            }
            /*
		      if output should contain only symbols and uppercase characters and no digits	
	        */ else if (!allowLowercase && allowSymbols && !allowDigits && allowUppercase) {
                // addSymbols only maps lowercase letters, so it must run before toUpperCase.
                output = addSymbols(output);
                output = output.toUpperCase(Locale.getDefault());
                output = checkOutput(output, allowUppercase, allowLowercase, allowDigits, allowSymbols);
            }
            /*
		      if output should contain only uppercase characters and no other lowercase,symbols and digits
		    */ else if (!allowLowercase && !allowSymbols && !allowDigits) {
                // Without checkOutput, the password must have at least 2 characters to contain any
                // letters at all. Uppercasing makes every letter a capital.
                output = output.toUpperCase(Locale.getDefault());
            } else {
                if (allowDigits) {
                    // leetIt runs before addSymbols, so letters already turned into digits are no
                    // longer available to become symbols.
                    output = leetIt(output);
                }
                if (allowSymbols) {
                    output = addSymbols(output);
                }
                if (!allowLowercase) {
                    output = output.toUpperCase(Locale.getDefault());
                }
                output = checkOutput(output, allowUppercase, allowLowercase, allowDigits, allowSymbols);
            }
        }

        return output;
    }

    /**
     * Translate alphabetical character into digits for the sake of strength.
     */
    private String leetIt(String leftPart) {
        String split = leftPart.replaceAll("b", "8");
        split = split.replaceAll("f", "4");
        split = split.replaceAll("g", "6");
        split = split.replaceAll("l", "7");
        split = split.replaceAll("t", "7");
        split = split.replaceAll("q", "9");
        split = split.replaceAll("r", "2");
        split = split.replaceAll("s", "5");
        split = split.replaceAll("z", "2");
        /*
          only if no digit was produced yet, translate vowels into digits as well
		*/
        if (!split.matches(".*\\d.*")) {
            split = split.replaceAll("a", "4");
            split = split.replaceAll("e", "3");
            split = split.replaceAll("i", "1");
            split = split.replaceAll("o", "0");
        }
        return split;
    }

    /**
     * Translate alphabetical character into symbols for the sake of strength.
     */
    private String addSymbols(String leftPart) {
        String split = leftPart.replaceAll("a", "@");
        split = split.replaceAll("b", "?");
        split = split.replaceAll("c", "<");
        split = split.replaceAll("d", ">");
        split = split.replaceAll("e", "{");
        split = split.replaceAll("f", "}");
        split = split.replaceAll("h", "#");
        split = split.replaceAll("l", "|");
        split = split.replaceAll("p", "%");
        split = split.replaceAll("r", "/");
        // Both h and i map to "#".
        split = split.replaceAll("i", "#");
        split = split.replace("s", "$");
        split = split.replaceAll("t", "+");
        split = split.replaceAll("v", ")");
        split = split.replaceAll("u", ".");
        split = split.replaceAll("w", "&");
        split = split.replaceAll("x", "%");
        split = split.replaceAll("z", "*");
        return split;
    }

    /**
     * Makes sure every allowed kind of character (symbols, digits, uppercase, lowercase)
     * appears at least once in the password, substituting a character of the most
     * frequent kind where one is missing.
     */
    private String checkOutput(String output, boolean allowUppercase, boolean allowLowercase, boolean allowDigits, boolean allowSymbols) {

        // Each character is counted into at most one class. An empty output gives four zero
        // counts.
        int outputLength = output.length();
        String symbols = "!@#$%^&*()_-+=[]{}|:;,<.>/?";
        String digits = "1234567890";
        String uppercase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String lowercase = "abcdefghijklmnopqrstuvwxyz";

        List<Integer> symbolsIndex = new ArrayList<>();
        List<Integer> digitsIndex = new ArrayList<>();
        List<Integer> uppercaseIndex = new ArrayList<>();
        List<Integer> lowercaseIndex = new ArrayList<>();
        List<Integer> index = null;

        for (int i = 0; i < outputLength; i++) {
            char c = output.charAt(i);
            // Checks for symbols
            if (symbols.contains(String.valueOf(c))) {
                symbolsIndex.add(i);
            }
            // Checks for digits
            if (digits.contains(String.valueOf(c))) {
                digitsIndex.add(i);
            }
            // Checks for uppercase
            if (uppercase.contains(String.valueOf(c))) {
                uppercaseIndex.add(i);
            }
            // Checks for lowercase characters
            if (lowercase.contains(String.valueOf(c))) {
                lowercaseIndex.add(i);
            }
        }
		
	     /*
		  find the kind of character which is repeated most in the password.
		  one of its positions is the one to substitute.
		 */
        Map<String, Integer> valuesRepeated = new HashMap<>();
        valuesRepeated.put("symbols", symbolsIndex.size());
        valuesRepeated.put("digits", digitsIndex.size());
        valuesRepeated.put("uppercase", uppercaseIndex.size());
        valuesRepeated.put("lowercase", lowercaseIndex.size());
        String winner = null;

        MapUtils ob = new MapUtils();
        // the last entry of the map sorted by value is taken as the most repeated kind.
        Map<String, Integer> sortedMap = ob.sortByValue(valuesRepeated);
        for (Map.Entry<String, Integer> entry : sortedMap.entrySet()) {
            String s = entry.getKey();
            Integer i = entry.getValue();
            winner = s;
        }

        // These are reference comparisons. They only match because the map keys are the same
        // literal constants.
        if (winner == "symbols") {
            index = symbolsIndex;
        }
        if (winner == "digits") {
            index = digitsIndex;
        }
        if (winner == "lowercase") {
            index = lowercaseIndex;
        }
        if (winner == "uppercase") {
            index = uppercaseIndex;
        }

		/*
          check if symbols is allowed and output hasn't any symbols
		  substitute one of the highly repeated key within the output options with a random symbol.
		 */

        if (symbolsIndex.size() == 0 && allowSymbols) {
            char[] symbolsOutputs = symbols.toCharArray();
            output = fixOutput(symbolsOutputs, output, index);
        }

		/*
          check if digits is allowed and output hasn't any digits
		  substitute one of the highly repeated key within the output options with a random digit.
		 */
        if (digitsIndex.size() == 0 && allowDigits) {
            char[] digitsOutputs = digits.toCharArray();
            output = fixOutput(digitsOutputs, output, index);
        }

		/*
          check if lowercase is allowed and output hasn't any lowercase
		  substitute one of the highly repeated key within the output options with a random lowercase character.
		 */
        if (lowercaseIndex.size() == 0 && allowLowercase) {
            char[] lowercaseOutputs = lowercase.toCharArray();
            output = fixOutput(lowercaseOutputs, output, index);
        }

		/*
          check if uppercase is allowed and output hasn't any uppercase
		  substitute one of the highly repeated key within the output options with a random uppercase character.
		 */
        if (uppercaseIndex.size() == 0 && allowUppercase) {
            char[] uppercaseOutputs = uppercase.toCharArray();
            output = fixOutput(uppercaseOutputs, output, index);
        }

        return output;
    }

    /**
     * Replaces the character at the first given index with a random one from the options. The
     * index is taken out of the list, so a later fix uses another position.
     */
    private String fixOutput(char[] options, String output, List index) {
        Random generator = new SecureRandom();
        // selecting randomly one substitutional character from the password criteria.
        char substituionalCharacter = options[generator.nextInt(options.length)];
        // the first index of the most repeated kind of character, used up unless it is the last.
        int nearestIndexToFix = (int) (index.size() > 1 ? index.remove(0) : index.get(0));

        // put the substitutional character at that position
        StringBuilder newoutput = new StringBuilder(output);
        newoutput.setCharAt(nearestIndexToFix, substituionalCharacter);
        output = newoutput.toString();
        return output;
    }

}
