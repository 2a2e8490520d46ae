/*
 * Holds only public, non-final String fields with fixed text. There are two sets of 26 lines
 * formatted like key-event descriptions, a colon, a slash, lowercase letters a to z, digits 0 to
 * 9, and uppercase A. No code in the class reads, computes or combines the fields, and each
 * instance holds its own copies, which any holder may change.
 */
package ps.intro.flixtv;

public class UrlParts {

    /**
     * The A sample has no prefix before "action="; every later letter's sample starts with that
     * letter in lowercase.
     */
    public String keyEventSampleA = "action=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    /**
     * Besides the prefix, samples differ only in the source value: B ends 0x102, C 0x103, E 0x104,
     * and all others 0x101.
     */
    public String keyEventSampleB = "baction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x102";
    public String keyEventSampleC = "caction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x103";
    public String keyEventSampleD = "daction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleE = "eaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x104";
    public String keyEventSampleF = "faction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleG = "gaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleH = "haction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleI = "iaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleJ = "jaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleK = "kaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleL = "laction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleM = "maction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleN = "naction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleO = "oaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleP = "paction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleQ = "qaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleR = "raction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleS = "saction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleT = "taction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleU = "uaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleV = "vaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleW = "waction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleX = "xaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleY = "yaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleZ = "zaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";


    /**
     * The Upper set repeats the first set letter for letter, with the same lowercase prefixes and
     * the same source values, so UpperX equals keyEventSampleX for every letter.
     */
    public String keyEventSampleUpperA = "action=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    /**
     * Same text as keyEventSampleB, including source=0x102.
     */
    public String keyEventSampleUpperB = "baction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x102";
    public String keyEventSampleUpperC = "caction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x103";
    public String keyEventSampleUpperD = "daction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperE = "eaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x104";
    public String keyEventSampleUpperF = "faction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperG = "gaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperH = "haction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperI = "iaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperJ = "jaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperK = "kaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperL = "laction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperM = "maction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperN = "naction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperO = "oaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperP = "paction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperQ = "qaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperR = "raction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperS = "saction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperT = "taction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperU = "uaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperV = "vaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperW = "waction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperX = "xaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperY = "yaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";
    public String keyEventSampleUpperZ = "zaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";



    /**
     * Single-character fields follow; each holds exactly the character its name gives.
     */
    public String colonChar = ":";

    /**
     * One field per lowercase letter from a to z, in alphabet order.
     */
    public String charLowerA = "a";
    public String charLowerB = "b";
    public String charLowerC = "c";
    public String charLowerD = "d";
    public String charLowerE = "e";
    public String charLowerF = "f";
    public String charLowerG = "g";
    public String charLowerH = "h";
    public String charLowerI = "i";
    public String charLowerJ = "j";
    public String charLowerK = "k";
    public String charLowerL = "l";
    public String charLowerM = "m";
    public String charLowerN = "n";
    public String charLowerO = "o";
    public String charLowerP = "p";
    public String charLowerQ = "q";
    public String charLowerR = "r";
    public String charLowerS = "s";
    public String charLowerT = "t";
    public String charLowerU = "u";
    public String charLowerV = "v";
    public String charLowerW = "w";
    public String charLowerX = "x";
    public String charLowerY = "y";
    public String charLowerZ = "z";

    /**
     * A single forward slash.
     */
    public String slashChar = "/";

    /**
     * One field per digit from 0 to 9, in order.
     */
    public String digitZero = "0";
    public String digitOne = "1";
    public String digitTwo = "2";
    public String digitThree = "3";
    public String digitFour = "4";
    public String digitFive = "5";
    public String digitSix = "6";
    public String digitSeven = "7";
    public String digitEight = "8";
    public String digitNine = "9";

    /**
     * The only uppercase letter among the single-character fields.
     */
    public String charUpperA = "A";
}
