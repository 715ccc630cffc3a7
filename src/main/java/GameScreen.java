import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends FullCanvas implements Runnable 
{
    private static GameScreen	instance;
    public static int	screenWidth = 240;
    public static int	screenHeight = 320;
    public static boolean	cameraMoved;
    public static int	controlledIndex;
    public static int	stageState;
    public static int	splashPhase;
    public static int	subState;
    public static int	menuIndex = 1;
    public static Random	random = new Random();
    public static GameWorld	world;
    public static Font	font;
    public static short	fontHeight;
    public static Graphics	graphics;
    public static Graphics	bufferGraphics;
    public static int	keysDown;
    public static int	keysPressed;
    public static int	keysHeld;
    public static int	keysReleased;
    public static int	inputLockFrames;
    public static int	gameState = 3;
    public static boolean	paused;
    private static boolean	hidden;
    public static byte[][]	tileData = new byte[1][];
    public static int[]	tileCols;
    public static int[]	tileRows;
    public static int[]	tileLayerBytes;
    public static int[]	tileSheetColumns = new int[2];
    public static Image[]	tileImages = new Image[3];
    public static Image	offscreenImage;
    public static Image[]	splashImages = new Image[4];
    public static int	mapBufferWidth;
    public static int	mapBufferHeight;
    public static int	tileWidth = 16;
    public static int	tileHeight = 16;
    public int	cachedStartX;
    public int	cachedEndX;
    public int	cachedStartY;
    public int	cachedEndY;
    public static int	loadCounter = 0;
    public static boolean	needRedraw = true;
    public static byte	scrollDirection;
    public static Image	battleBackImage;
    public static Image	ceoImage;
    public static Image	dialogImage;
    public static Image	heroImage;
    public static Image	heroImage2;
    public static Image	heroImage3;
    public static Image	heroImage6;
    public static Image	bossImage1;
    public static Image	bossImage2;
    public static Image	bossImage3;
    public static Image	bossImage4;
    public static Image	male1Image;
    public static Image	male2Image;
    public static Image	male3Image;
    public static Image	male4Image;
    public static Image	female1Image;
    public static Image	female2Image;
    public static Image	female3Image;
    public static Image	pukeMale1Image;
    public static Image	pukeMale2Image;
    public static Image	pukeMale3Image;
    public static int[]	playerStats = {1, 100, 100, 100, 100, 1, 100, 100, 100, 100};
    public static int[]	defaultStats = {1, 100, 100, 100, 100, 1, 100, 100, 100, 100};
    public static int	stageCount = 3;
    public static boolean	airMoveUsed;
    public static int	timeLimit = 99;
    public static int[]	spawnPositions = new int[3];
    public static boolean	useAltMenu = true;
    public static boolean	fullMenu = true;
    public static boolean	useDirectDraw = true;
    public static DirectGraphics	directGraphics;
    public static DirectGraphics	paintDirectGraphics;
    public static boolean	rightToLeft = false;
    public static int	keyMapMode = 1;
    public static String	soundLabel = "";
    public static int	repaintCounter;
    public long	lastFrameTime;
    public static int	loadStep;
    public static int	stageIndex = 0;
    public static byte	helpLineOffset;
    public static boolean	helpTextEnded;
    public static boolean	soundOn = true;
    public static byte	selectedMenuItem;
    public static boolean	dialogActive = false;
    public static boolean	exitPending;
    public static Image	backImage;
    public static Image[]	headImages = new Image[5];
    public static Image	chooseBackImage;
    public static Image	chooseSelectImage;
    public static Image	headBackImage;
    public static Image	chooseBackground;
    public static Image	uiImage;
    public static Image	hpImage;
    public static Image	mpImage;
    public static Image	portraitsImage;
    public static Image	readyImage;
    public static Image	countdownImage;
    public static Image	numberImage;
    public static Image	playerMarkerImage;
    public int	loadPhase;
    public int	transitionFrame;
    public static int	dialogIndex;
    public static int	dialogTimer;
    public String[]	dialogTexts;
    public int[]	dialogShown;
    public static int	fightIndex = 1;
    public boolean	readyBannerShowing;
    public static boolean	resultShowing;
    public int	previousState;
    public long	frameDelayMs;
    public static int[]	selectedCharacters = {2, 4};
    // initial object table handed to GameWorld.load
    public static byte[]	objectTable = {
        11, 0, 12, 0, 0, 0, 0, 0, -106, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 3, 12, 0, 0, 1, 1, 0, 8, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 3, 12, 0, 0, 1, 1, 0, 8, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 3, 12, 0, 0, 1, 1, 0, 8, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 3, 12, 0, 0, 1, 1, 0, 8, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 3, 12, 0, 0, 1, 1, 0, 8, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        11, 0, 12, 0, 0, 0, 0, 0, -20, 1, 127, 0, 0, 0, 0, 0, 0, 0, 99,
        1, 7, 12, 0, 0, 1, 1, 0, 8, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 7, 12, 0, 0, 1, 1, 0, 8, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 7, 12, 0, 0, 1, 1, 0, 8, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 7, 12, 0, 0, 1, 1, 0, 8, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 7, 12, 0, 0, 1, 1, 0, 8, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 2, 12, 0, 0, 1, 1, 0, -56, 1, 127, 0, 0, 0, 0, 0, 0, 0, 0
    };
    public int	pauseTimer;
    public static int[]	unlockFlags = {0, 0, 0, 0, 1};
    public String[]	characterDescriptions;
    public int	scrollX;
    public int	scrollY;
    public int	scrollDirectionIndex;
    public static boolean	gameOver;
    public Image	redFlashImage;
    public Image	blackBoxImage;
    public static boolean	playerWon;
    public int	resultTimer;
    public boolean	needClear;
    public static int	roundTimer;
    public static boolean	stageExitPending;
    public int	mapBottomPad;
    public static int	tileSrcX;
    public static int	tileSrcY;
    public int	splashTimer;
    public String[]	menuLabels;
    public int	menuCursor;
    public int[]	menuItemsNormal;
    public int[]	menuItemsAlt;
    public boolean	storyMode;
    public static int	savedState;
    public static int	helpPage;
    public static int	helpPageCount = 2;
    public boolean	fromOptionsMenu;
    public static Image	lastImage;
    public static Image	moreImage;
    public static int	viewWidth = screenWidth;
    public static int	viewHeight = screenHeight;
    public String[]	storyTexts;
    public String[]	storyTexts2;
    public int	creditsDelay;
    public int	creditsOffset;
    public int	creditsDone;
    public int	creditsSpeed;
    public int	optionCursor;
    public String[]	optionLabels;
    public int[]	optionIndicesLong;
    public int[]	optionIndicesShort;
    public static int	cutsceneIndex = 0;
    public static boolean	showFlash;
    public static int	flashValue;
    public static boolean	flashDone = true;
    public static int	flashColor;
    public static int	flashTimer;
    public static int	respawnX;
    public static int	respawnY;
    public static Player	bgmPlayer;
    public static String[]	mimeTypes = {"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
    public static String	currentMusic = "";
    public int	cutsceneStep;
    public int	cutsceneScroll;
    public Image	cutsceneImage1;
    public Image	cutsceneImage2;
    public Image	cutsceneImage3;
    public String[]	cutsceneTexts;
    public static int	stepMode = 0;
    public static boolean	hitEffectActive;
    public static int	hitEffectFrame;
    public static int	hitCombo;
    public static Image	hitImage;
    public static Image	stage2Image;
    public static int	lastHitSide;
    public static Image	xuliEffectImage;
    public static Image	zadiEffectImage;
    public static Image	smokeImage;

    public GameScreen()
    {
        dialogTexts = new String[] {
            "\u0003\u59ae\u5a1c\uff0c\u597d\u4e45\u4e0d\u89c1\uff0c\u6ca1\u60f3\u5230\u4f1a\u5728\u8fd9\u91cc\u9047\u89c1\u4f60\u3002",
            "\u0001\u662f\u554a\uff0c\u4f60\u6ca1\u600e\u4e48\u53d8\u5462\u3002\u53ea\u662f\u4e0d\u77e5\u9053\u4f60\u73b0\u5728\u8eab\u624b\u5982\u4f55\u3002",
            "\u0003\u8bd5\u8bd5\u4e0d\u5c31\u77e5\u9053\u4e86\u3002 ",
            "\u0001\u4f60\u8fd8\u771f\u662f\u53d8\u5f3a\u4e86\u4e0d\u5c11\u3002\u4e0d\u8fc7\u518d\u5f80\u524d\u8d70\u4f1a\u6709\u66f4\u591a\u53ef\u6015\u7684\u654c\u4eba\uff0c\u5e0c\u671b\u4f60\u4e0d\u8981\u767d\u767d\u9001\u6b7b\u3002 ",
            "\u0003\u8ba9\u4f60\u4eec\u89c1\u8bc6\u4e00\u4e0b\u5427\uff0c\u4f60\u90a3\u6240\u8c13\u7684\u9b54\u6cd5\u529b\u91cf",
            "\u0004\u89c1\u8fc7\u540e\u53ef\u4e0d\u8981\u540e\u6094\u554a\uff01",
            "\u0003\u653e\u9a6c\u8fc7\u6765\u5427\u3002 ",
            "\u0004\u53ef\u6076\uff0c\u6ca1\u60f3\u5230\u7adf\u7136\u6709\u8fd9\u4e48\u5f3a\u7684\u4eba\u3002 ",
            "\u0005\u4f60\u7adf\u7136\u628a\u6211\u7684\u54e5\u54e5\u6253\u6210\u91cd\u4f24\uff0c\u6211\u4eca\u5929\u8981\u4e3a\u54e5\u54e5\u62a5\u4ec7\u3002",
            "\u0003\u5200\u5251\u65e0\u773c\uff0c\u8fd9\u662f\u683c\u6597\u5927\u4f1a\u96be\u514d\u4f1a\u53d7\u4f24\u3002",
            "\u0005\u6211\u7684\u5200\u5251\u4e5f\u65e0\u773c\uff0c\u8840\u503a\u8fd8\u9700\u8840\u6765\u507f\u3002 ",
            "\u0003\u4f60\u8ddf\u4f60\u54e5\u54e5\u8fd8\u662f\u5feb\u8d70\u5427\uff0c\u8fd9\u91cc\u592a\u5371\u9669\u4e86\u3002 ",
            "\u0002\u6ca1\u60f3\u5230\u51b3\u8d5b\u7adf\u7136\u78b0\u4e0a\u4f60\u8fd9\u4e48\u4e2a\u5e9f\u7269\u3002",
            "\u0003\u4f60\u5c31\u662f\u6211\u8981\u627e\u7684\u4eba\u4e86\uff0c\u662f\u4f60\u6740\u6b7b\u4e86\u6211\u7684\u7236\u6bcd\u3002",
            "\u0002\u90a3\u53ea\u662f\u4e2a\u610f\u5916\u3002",
            "\u0003\u6211\u4e0d\u60f3\u542c\u4f60\u89e3\u91ca\u4e86\uff0c\u51fa\u62db\u5427\u3002 ",
            "\u0002\u4eca\u5929\u8ba9\u4f60\u6b7b\u65e0\u846c\u8eab\u4e4b\u5730\u3002 ",
            "\u0002\u6211\u7adf\u7136\u4f1a\u8f93\u7ed9\u4f60\u3002\u3002\u3002\u6740\u4e86\u6211\u5427\u3002",
            "\u0003\u6211\u4e0d\u4f1a\u6740\u4e86\u4f60\u7684\uff0c\u6cd5\u5f8b\u4f1a\u5236\u88c1\u4f60\u7684\u3002 ",
            "\u000b\u6295\u63b7\u56de\u529b\u6807\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u6295\u63b7\u8ddd\u79bb\u8d8a\u8fdc\uff09",
            "\u000b\u51b0\u523a\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u51b0\u523a\u653b\u51fb\u8303\u56f4\u8d8a\u5e7f\uff09",
            "\u000b\u9ed1\u6843\u70b8\u5f39\uff08\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u70b8\u5f39\u7684\u6570\u91cf\u8d8a\u591a\uff09",
            "\u000b\u5723\u7075\u76fe\uff08\u53ef\u62b5\u6d88\u654c\u4eba\u4e00\u6b21\u653b\u51fb\u4f24\u5bb3\uff09 ",
            "\u000f\u738b\u5b50\u6bbf\u4e0b\u3002\u6211\u4eec\u597d\u8c61\u4e2d\u57cb\u4f0f\u4e86\u3002\u3002\u3002",
            "\u0001\u600e\u4e48\u53ef\u80fd\uff1f",
            "\u000f\u6740\u554a\u3002\u62ff\u4e0b\u738b\u5b50\u7684\u4eba\u5934\uff01\uff01 ",
            "\u000b\u96c6\u9f50\u602a\u7269\u6389\u843d\u7684\u56db\u5f20\u5361\u7247\u3002\u8840\u91cf\u4e0d\u8db3\u65f6\uff0c\u63090\u952e\u91ca\u653e\u5fc5\u6740\u3002\u53ef\u52a0\u6ee1\u8840\u69fd\u3001\u9b54\u6cd5\u69fd\u3002 ",
            "\u000f\u53c8\u6ee1\u8840\u4e86\uff1f\u5996\u602a\u5440\u3002\u592a\u5f3a\u4e86\u6253\u4e0d\u8fc7\uff0c\u5feb\u8dd1\u554a\u3002 ",
            "\u000f\u738b\u5b50\u6bbf\u4e0b\u5b9e\u5728\u662f\u592a\u5389\u5bb3\u4e86\uff0c\u738b\u5b50\u6211\u4eec\u4e00\u8d77\u6740\u8fc7\u53bb\u3002\u6740\u554a\u3002 ",
            "\u000f\u5c06\u519b\u6211\u4eec\u88ab\u4eba\u6b3a\u8d1f\u4e86\uff0c\u662f\u4e2a\u5f88\u5389\u5bb3\u7684\u5bb6\u4f19\u3002",
            "\u0005\u5e9f\u7269\uff0c\u4e00\u7fa4\u5e9f\u7269\uff0c\u662f\u8c01\u6562\u6b3a\u8d1f\u6211\u5f97\u4eba\u3002 ",
            "\u0005\u6211\u4ee5\u4e3a\u662f\u8c01\u5462\uff0c\u539f\u6765\u662f\u738b\u5b50\u6bbf\u4e0b\u3002",
            "\u000f\u6bbf\u4e0b\u7ea2\u6843\u5c06\u519b\u4e5f\u88ab\u5c0f\u4e11\u7ed9\u6d17\u8111\u4e86\u3002",
            "\u0005\u6b3a\u8d1f\u6211\u5f97\u4eba\uff0c\u8ba9\u4f60\u77e5\u9053\u77e5\u9053\u6211\u7684\u5389\u5bb3\u3002",
            "\u0001\u6211\u8ba9\u4f60\u597d\u597d\u6e05\u9192\u6e05\u9192\u3002",
            "\u0005\u65e2\u7136\u4ed6\u80fd\u5230\u8fd9\u91cc\u3002\u5b9e\u529b\u80af\u5b9a\u4e86\u4e0d\u5f97\u3002\u770b\u6765\u6211\u5f97\u5148\u53d1\u81f3\u4eba~\uff01\u770b\u62db\uff01 ",
            "\u0005\u5c45\u7136\u6ca1\u6253\u7740\u3002\u4e0d\u8fc7\u3002\u3002\u3002\u563f\u563f\uff0c\u8fd8\u662f\u6211\u806a\u660e\uff0c\u5feb\u8dd1\u3002 ",
            "\u000f\u5c06\u519b\u5462\uff1f\u4e0d\u597d\uff0c\u5927\u54e5\u8dd1\u4e86\uff0c\u5feb\u64a4\u2026\u2026 ",
            "\u0001\u5c0f\u6251\uff0c\u5c0f\u514b\uff0c\u8d70\u3002\u6211\u4eec\u6740\u8fdb\u738b\u5bab\uff01\uff01",
            "\u000f\u597d\u7684\u3002\u738b\u5b50\u3002\u6211\u4eec\u613f\u610f\u4e0e\u60a8\u5171\u5b58\u4ea1\u3002 ",
            "\u0005\u5927\u54e5\uff0c\u738b\u5b50\u95ef\u8fdb\u6765\u4e86\uff0c\u597d\u5389\u5bb3\u3002",
            "\u0007\u996d\u6876\uff0c\u4e00\u8fb9\u5f85\u7740\u53bb\uff0c\u6ca1\u7528\u7684\u4e1c\u897f\u3002 ",
            "\u0001\u5feb\u628a\u6211\u7236\u6bcd\u4ea4\u51fa\u6765\u3002",
            "\u0007\u543c\u543c\uff0c\u771f\u662f\u7b11\u8bdd\u3002\u73b0\u5728\u6574\u4e2a\u738b\u5bab\u90fd\u662f\u6211\u7684\uff0c\u60f3\u77e5\u9053\u7236\u6bcd\u5728\u90a3\u5417\uff1f\u5148\u6253\u8d25\u6211\u5728\u8bf4\u5427\u3002\u6216\u8005\u6211\u628a\u4f60\u5173\u5230\u4f60\u7236\u6bcd\u90a3\uff0c\u8fd9\u6837\u4f60\u4eec\u5c31\u80fd\u56e2\u805a\u4e86\u3002",
            "\u0001\u4f60\u8fd8\u771f\u6709\u81ea\u4fe1\uff0c\u8fd9\u4e48\u770b\u4e0d\u8d77\u6211\u3002\u7ed9\u4f60\u770b\u770b\u6211\u7684\u5b9e\u529b\u3002 ",
            "\u0001\u5c0f\u6251\u5c0f\u514b\uff0c\u628a\u5c0f\u4e11\u6293\u8d77\u6765\u3002 ",
            "\u0001\u8fd9\u5c31\u662f\u4f60\u7684\u4e0b\u573a\uff0c\u5728\u6211\u627e\u5230\u7236\u6bcd\u524d\u4e0b\u628a\u4ed6\u7ed9\u6211\u5173\u5230\u7262\u91cc\u53bb\u3002",
            "\u0007\u54c8\u54c8\u54c8\u54c8\uff0c\u8fd9\u5c31\u60f3\u6293\u5230\u6211\u5417\uff1f\u4f60\u592a\u5c0f\u770b\u6211\u4e86\u3002 ",
            "\u000f\u5c0f\u514b\uff01\u4f60\u6740\u6b7b\u4e86\u6211\u7684\u5144\u5f1f\uff0c\u6211\u8981\u62a5\u4ec7\uff0c\u53ef\u662f\u6211\u6253\u4e0d\u8fc7\u4f60\uff0c\u4f60\u7ed9\u6211\u7b49\u7740\u3002\u6551\u547d\u554a\u3002 ",
            "\u000f\u5feb\u8dd1\u554a\u3002\u7b49\u6211\u53d8\u5389\u5bb3\u4e86\u6211\u4e00\u5b9a\u8981\u6765\u6740\u6389\u4f60\u8fd9\u4e2a\u53ea\u4f1a\u6f14\u628a\u620f\u7684\u6b7b\u5c0f\u4e11\uff01\uff01",
            "\u0007\u54c8\u54c8\u54c8\u54c8\u3002*&\uffe5%*&#*%@\u53d8 ",
            "\u0001\u54ea\u91cc\u8dd1\u4f60\u8fd9\u4e2a\u5bb6\u4f19\u770b\u5251\u3002 ",
            "\u0001\u8fd9\u5bb6\u4f19\u8dd1\u5230\u54ea\u91cc\u53bb\u4e86\uff1f",
            "\u000f\u5feb\u70b9\u8dd1\u554a\u3002\u8fd9\u91cc\u592a\u5371\u9669\u4e86\u3002",
            "\u0001\u539f\u6765\u4f60\u5728\u8fd9\u91cc\u554a\uff0c\u770b\u5251\u3002",
            "\u000f\u4f60\u4ec0\u4e48\u610f\u601d\uff1f\u522b\uff0c\u522b\u6709\u8bdd\u597d\u8bf4\uff0c\u6551\u547d\u554a\u3002 ",
            "\u0001\u7d2f\u6b7b\u4e86\uff0c\u6211\u770b\u4f60\u8fd8\u5f80\u54ea\u8dd1\u3002\u547c\u547c~ ",
            "\u000f\u6162\uff0c\u547c\u547c~\u4e3a\u4ec0\u4e48\u8981\u8ffd\u6211\u3002",
            "\u0001\u5feb\u8bf4\uff0c\u628a\u6211\u7236\u6bcd\u5173\u5230\u54ea\u91cc\u53bb\u4e86\u3002 ",
            "\u000f\u6bbf\u4e0b\u60a8\u80e1\u8bf4\u4ec0\u4e48\u5462\u3002\u6211\u73b0\u5728\u51b3\u5b9a\u9000\u4f0d\uff0c\u592a\u5371\u9669\u6211\u5dee\u70b9\u8fde\u547d\u90fd\u6ca1\u4e86\u3002 ",
            "\u0001\u90a3\u4e2a\u53ef\u6076\u7684\u5bb6\u4f19\u3002\u539f\u6765\u662f\u7ed9\u6211\u9a97\u51fa\u6765\u4e86\u3002\u6211\u4f1a\u6293\u5230\u4f60\u7684\uff01 ",
            "\u0003\u738b\u5b50\u6bbf\u4e0b\uff0c\u606d\u5019\u591a\u65f6\u4e86\u3002",
            "\u0001\u8ba9\u6211\u8fc7\u53bb\uff0c\u4f60\u7684\u4efb\u52a1\u662f\u963b\u6b62\u5916\u6765\u654c\u4eba\u7684\u5165\u4fb5\uff0c\u800c\u4e0d\u662f\u6211\u3002",
            "\u0003\u5f88\u62b1\u6b49\uff0c\u4f60\u5df2\u7ecf\u4e0d\u5c5e\u4e8e\u8fd9\u4e2a\u56fd\u5bb6\u4e86\uff0c\u4f60\u5c31\u662f\u6211\u7684\u654c\u4eba\u3002",
            "\u0001\u65e2\u7136\u4f60\u8fd9\u4e48\u8bf4\uff0c\u90a3\u6211\u4e5f\u4e0d\u4f1a\u4e0b\u624b\u7559\u60c5\u4e86\u3002",
            "\u0003\u6211\u8981\u8ba9\u4f60\u6d88\u5931\u5728\u8fd9\u4e2a\u4e16\u754c\u4e0a\u3002 ",
            "\u0001\u5c06\u519b\uff0c\u770b\u6765\u6211\u53ef\u4ee5\u8fc7\u53bb\u4e86\u3002",
            "\u0003\u738b\u5b50\u6bbf\u4e0b\uff0c\u5f88\u62b1\u6b49\u6211\u4e0d\u77e5\u9053\u81ea\u5df1\u505a\u4e86\u4e9b\u4ec0\u4e48\u3002",
            "\u0001\u8fd9\u4e0d\u5173\u4f60\u7684\u4e8b\uff0c\u662f\u5c0f\u4e11\u8ba9\u4f60\u53d8\u5f97\u795e\u5fd7\u4e0d\u6e05\u3002",
            "\u0003\u90a3\u4e2a\u5bb6\u4f19\u5f88\u4e0d\u597d\u5bf9\u4ed8\uff0c\u4f60\u8981\u591a\u52a0\u5c0f\u5fc3\u3002 ",
            "\u0004\u8fd9\u662f\u591a\u4e48\u6f02\u4eae\u7684\u82b1\u56ed\uff0c\u662f\u4e0d\u662f\u6211\u53ef\u7231\u7684\u738b\u5b50\u3002",
            "\u0001\u5475\u5475\uff0c\u770b\u6765\u6211\u8981\u6253\u8d25\u4f60\u624d\u80fd\u8fc7\u53bb\u4e86\uff1f",
            "\u0004\u4e0d\u4e0d\u4e0d\uff0c\u662f\u4f60\u6b7b\u540e\u6211\u4f1a\u628a\u4f60\u7684\u5c38\u4f53\u62ac\u8fc7\u53bb\u3002",
            "\u0004\u6069\uff0c\u8fd9\u6837\u5c31\u5408\u7406\u591a\u4e86\u3002\u54c8\u54c8\u54c8",
            "\u0001\u662f\u628a\u8c01\u62ac\u8fc7\u53bb\u8fd8\u4e0d\u4e00\u5b9a\u5462\u3002",
            "\u0004\u597d\u5427\uff0c\u90a3\u6211\u5c31\u966a\u4f60\u73a9\u73a9~  ",
            "\u0001\u4f60\u597d\u597d\u5728\u8fd9\u4f11\u606f\u4f11\u606f\u5427\u3002",
            "\u0004\u8fd9\u4e48\u7f8e\u4e3d\u7684\u82b1\u56ed\uff0c\u7adf\u7136\u7ed5\u6211\u5f04\u6210\u8fd9\u4e2a\u6837\u5b50\u3002",
            "\u0004\u6211\u662f\u4e2a\u7f6a\u4eba\uff0c\u6211\u7f6a\u6709\u5e94\u5f97\u3002",
            "\u0001\u7b49\u6211\u628a\u5c0f\u4e11\u6d88\u706d\u6389\uff0c\u4f60\u8fd8\u8981\u5e2e\u6211\u5b88\u536b\u6211\u4eec\u7f8e\u4e3d\u7684\u82b1\u56ed\u3002",
            "\u0004\u738b\u5b50\u6bbf\u4e0b\uff0c\u6211\u4f1a\u7684\u6211\u53d1\u8a93\u6548\u5fe0\u738b\u56fd\u6548\u5fe0\u56fd\u738b\u3002 ",
            "\u0001\u8001\u5e08\uff0c\u975e\u8981\u8fd9\u6837\u5417\uff1f",
            "\u0005\u4f60\u5bf9\u5927\u9b54\u6cd5\u5e08\u7684\u4e0d\u656c\uff0c\u5c31\u662f\u5bf9\u6211\u7684\u4e0d\u656c\u3002\u6211\u4e0d\u662f\u4f60\u7684\u8001\u5e08\u3002",
            "\u0001\u8001\u5e08\u6e05\u9192\u6e05\u9192\uff0c\u4e0d\u8981\u5728\u6c89\u8ff7\u4e0b\u53bb\u4e86\u3002",
            "\u0005\u6b7b\u5230\u4e34\u5934\u8fd8\u6562\u5634\u786c\uff0c\u8ba9\u6211\u597d\u597d\u7ed9\u4f60\u4e0a\u4e00\u8bfe\u3002",
            "\u0001\u5bf9\u4e0d\u8d77\u8001\u5e08\uff0c\u662f\u4f60\u903c\u6211\u8fd9\u6837\u505a\u7684\u3002 ",
            "\u0005\u6211\uff0c\u6211\u8fd9\u662f\u600e\u4e48\u4e86\uff1f\u6211\u7684\u738b\u5b50\uff0c\u6211\u521a\u521a\u600e\u4e48\u4e86\uff1f",
            "\u0001\u60a8\u88ab\u5c0f\u4e11\u7684\u9b54\u6cd5\u593a\u53bb\u4e86\u5fc3\u667a\uff0c\u6211\u5c0a\u656c\u7684\u8001\u5e08\u3002",
            "\u0005\u90a3\u4e2a\u5bb6\u4f19\u7adf\u7136\u5bf9\u6211\u4e0b\u6b21\u6bd2\u624b\uff0c\u6211\u9976\u4e0d\u4e86\u4ed6\u3002",
            "\u0001\u60a8\u73b0\u5728\u592a\u865a\u5f31\u4e86\uff0c\u8001\u5e08\u597d\u597d\u4f11\u606f\uff0c\u6211\u4f1a\u53bb\u94f2\u9664\u90a3\u4e2a\u5bb6\u4f19\u7684\u3002",
            "\u0005\u6211\u6ca1\u6709\u5e2e\u4e0a\u60a8\u7684\u5fd9\u8fd8\u5dee\u70b9\u6740\u6b7b\u4f60\uff0c\u6211\u5bf9\u4e0d\u8d77\u56fd\u738b\u6bbf\u4e0b\u3002",
            "\u0001\u597d\u4e86\u4ec0\u4e48\u90fd\u522b\u8bf4\u4e86\uff0c\u597d\u597d\u4f11\u606f\u5c31\u662f\u4e86\u3002\u6211\u8d70\u4e86\u3002 ",
            "\u0006\u6ca1\u60f3\u5230\u4f60\u80fd\u6765\u5230\u8fd9\u91cc\u3002",
            "\u0001\u9ed1\u6843\u5c06\u519b\uff0c\u4f60\u6700\u597d\u7ed9\u6211\u8ba9\u5f00\u3002",
            "\u0006\u54c8\u54c8\u54c8\uff0c\u4f60\u771f\u7684\u8fd8\u8ba4\u4e3a\u81ea\u5df1\u662f\u738b\u5b50\u5417\uff1f\u628a\u4f60\u9664\u6389\u6211\u5c31\u80fd\u505a\u738b\u56fd\u7684\u5927\u5c06\u519b\u4e86\u3002",
            "\u0001\u96be\u9053\u4f60\u6ca1\u6709\u88ab\u8ff7\u60d1\uff1f\u4f60\u6562\u80cc\u53db\u738b\u56fd\uff0c\u80cc\u53db\u56fd\u738b\u3002",
            "\u0006\u90a3\u4e2a\u8001\u5bb6\u4f19\u4e00\u76f4\u4e0d\u8ba9\u6211\u505a\u5927\u5c06\u519b\uff0c\u8fd9\u6b21\u771f\u662f\u5929\u8d50\u826f\u673a\u3002",
            "\u0001\u539f\u6765\u4f60\u65e9\u5c31\u6709\u9884\u8c0b\uff0c\u4e0d\u6127\u662f\u9ed1\u5fc3\u5c06\u519b\u3002",
            "\u0006\u5c11\u5e9f\u8bdd\uff0c\u6211\u8981\u5272\u4e0b\u4f60\u7684\u5934\u9885\u3002 ",
            "\u0006\u738b\u5b50\u8bf7\u9976\u4e86\u6211\u5427\u3002",
            "\u0001\u4f60\u8fd9\u9ed1\u5fc3\u7684\u5bb6\u4f19\uff0c\u6211\u672c\u5e94\u8be5\u53eb\u4f60\u5904\u6b7b\u3002\u770b\u5728\u4f60\u591a\u5e74\u5b88\u536b\u738b\u5bab\u7684\u4efd\u4e0a\uff0c\u6211\u5148\u4e0d\u6740\u4f60\u3002\u7b49\u6211\u628a\u5c0f\u4e11\u6253\u8d25\u4e86\u5728\u60e9\u7f5a\u4f60\u3002",
            "\u0006\u8c22\u8c22\u738b\u5b50\u6bbf\u4e0b\u7684\u4e0d\u6740\u4e4b\u6069\u3002 "
        };
        dialogShown = new int[70];
        frameDelayMs = 40L;
        characterDescriptions = new String[] {
            "\u59ae\u5a1c\uff1a\u4f7f\u7528\u77ed\u5175\u5668\u8fd1\u6218\uff0c\u51ef\u6069\u7684\u6218\u53cb\u3002",
            "\u7231\u5fb7\u534e\uff1a\u795e\u79d8\u7537\u5b50\uff0c\u64c5\u957f\u8fd1\u8eab\u683c\u6597\u3002\u6765\u81ea\u7f8e\u6d32\u7684\u795e\u79d8\u4eba\u7269\uff0c\u559c\u6b22\u72ec\u6765\u72ec\u5f80\u7684\u81ea\u7531\u751f\u6d3b\u3002",
            "\u51ef\u6069\uff1a\u6765\u81ea\u4e9a\u6d32\uff0c\u683c\u6597\u4e16\u5bb6\u51fa\u8eab\u3002\u4e3a\u8054\u90a6\u8c03\u67e5\u5458\uff0c\u4e3a\u4e86\u627e\u51fa\u51f6\u624b\u8b66\u65b9\u6d3e\u4ed6\u53c2\u52a0\u683c\u6597\u5927\u8d5b\u3002\u671f\u671b\u80fd\u591f\u627e\u51fa\u51f6\u624b\u3002",
            "\u65af\u5185\u514b\uff1a\u64c5\u957f\u5251\u672f\uff0c\u6b27\u6d32\u67d0\u56fd\u738b\u5ba4\u8d35\u65cf\u3002\u5f97\u77e5\u81ea\u5df1\u7684\u59b9\u59b9\u53bb\u53c2\u52a0\u683c\u6597\u5927\u8d5b\uff0c\u653e\u5fc3\u4e0d\u4e0b\u7684\u4ed6\u4e5f\u968f\u5373\u53c2\u52a0\u4e86\u5927\u8d5b",
            "\u7433\u8fbe\uff1a\u65af\u5185\u514b\u7684\u59b9\u59b9\uff0c\u64c5\u957f\u4f7f\u7528\u9b54\u6cd5\u3002\u8c03\u76ae\u4efb\u6027\uff0c\u81ea\u5df1\u5077\u5077\u7684\u6765\u53c2\u52a0\u683c\u6597\u5927\u8d5b",
            "\u5973\u4e3b\u89d2\u4e3d\u8428\u516c\u4e3b\uff0c\u738b\u5b50\u7684\u5c0f\u59b9\u3002\u4ece\u5c0f\u559c\u7231\u7bad\u672f\uff0c\u7406\u60f3\u6210\u4e3a\u4e16\u754c\u95fb\u540d\u7684\u795e\u5c04\u624b\u3002",
            "\u5973\u4e3b\u89d2\u827e\u8fbe\u516c\u4e3b\uff0c\u738b\u5b50\u7684\u5927\u59b9\u3002\u4e0d\u5c45\u4f4f\u5728\u738b\u5bab\u4e2d\uff0c\u559c\u7231\u6cd5\u672f\uff0c\u5e38\u5e74\u7814\u7a76\u9b54\u6cd5\u3002"
        };
        splashTimer = 0;
        menuLabels = new String[] {
            "\u9000\u51fa\u6e38\u620f", "\u683c\u6597\u5927\u8d5b", "\u5feb\u901f\u5bf9\u6218",
            "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e",
            "\u9000\u51fa\u6e38\u620f", "\u66f4\u591a\u6e38\u620f", ""
        };
        menuItemsNormal = new int[] {
            1, 
            2, 
            3, 
            4, 
            5, 
            6
        };
        menuItemsAlt = new int[] {
            1, 
            2, 
            7, 
            3, 
            4, 
            5, 
            6
        };
        storyTexts = new String[] {
            "\u4e16\u754c\u683c\u6597\u534f\u4f1a\u6bcf\u4e94\u5e74\u4e3e", "\u529e\u4e00\u6b21\u683c\u6597\u4e4b\u738b\u7684\u9009\u62d4", "\u8d5b\u9a6c\u4e0a\u5c31\u8981\u5f00\u59cb\u4e86\u3002\u5c31", "\u5728\u8fd9\u65f6\u51ef\u6069\u7684\u7236\u4eb2\u548c\u6bcd", "\u4eb2\u88ab\u795e\u79d8\u6697\u6740\u4e86\uff0c\u7ecf\u8c03", "\u67e5\u7f6a\u72af\u683c\u6597\u6280\u672f\u9ad8\u5f3a\u3002", "\u4e3a\u4e86\u627e\u5230\u51f6\u624b\uff0c\u8b66\u65b9\u5e0c", "\u671b\u5728\u8fd9\u6b21\u683c\u6597\u5927\u8d5b\u4e2d\u627e", "\u5230\u90a3\u4e2a\u795e\u79d8\u7684\u6740\u624b\u3002\u53c2", "\u52a0\u8fd9\u6b21\u5927\u8d5b\u4e91\u96c6\u4e86\u4e16\u754c", "\u5404\u5730\u9ad8\u624b\uff0c\u8054\u90a6\u8c03\u67e5\u5458", 
            "\u51ef\u6069\u5949\u547d\u4e5f\u53c2\u52a0\u4e86\u5927\u8d5b", "\u3002\u8c01\u5c06\u6210\u4e3a\u4e16\u754c\u683c\u6597\u7684", "\u738b\u8005\u3002\u8c01\u624d\u662f\u771f\u6b63\u7684\u51f6", "\u624b\u2026\u2026"
        };
        storyTexts2 = new String[] {
            "\u8054\u90a6\u63a2\u5458\u51ef\u6069\u5728\u683c\u6597\u5927", "\u8d5b\u4e2d\u627e\u5230\u4e86\u771f\u51f6\uff0c\u91ce\u5fc3", "\u52c3\u52c3\u7684\u7231\u5fb7\u534e\u6700\u7ec8\u5c06\u5728", "\u76d1\u72f1\u4e2d\u5ea6\u8fc7\u4ed6\u7684\u4f59\u751f\u3002", "\u51ef\u6069\u4e5f\u6210\u4e3a\u672c\u6b21\u683c\u6597\u5927", "\u8d5b\u7684\u683c\u6597\u4e4b\u738b\u3002\u672c\u5c4a\u5927", "\u8d5b\u7684\u7ed3\u675f\u9884\u793a\u7684\u4e0b\u5c4a\u5927", "\u8d5b\u7684\u5230\u6765\uff0c\u4e0b\u5c4a\u683c\u6597\u4e4b", "\u738b\u7684\u79f0\u53f7\u5c06\u843d\u5728\u8c01\u7684\u624b", "\u4e2d\uff1f", "", "", 
            "\u3000\u3000\u3000\u656c\u8bf7\u671f\u5f85\u3000\u3000", "   \u3000\u5168\u5267\u7ec8\u3000  "
        };
        creditsDelay = 0;
        creditsOffset = 0;
        creditsDone = 0;
        creditsSpeed = 1;
        optionCursor = 0;
        optionLabels = new String[] {
            "\u8fd4\u56de\u6e38\u620f", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u97f3\u4e50\u8bbe\u7f6e", "\u5e2e\u52a9", "\u9000\u51fa\u6e38\u620f"
        };
        optionIndicesLong = new int[] {
            0, 
            1, 
            2, 
            3, 
            4
        };
        optionIndicesShort = new int[] {
            0, 
            1, 
            3, 
            4
        };
        cutsceneTexts = new String[] {
            "\u6251\u514b\u738b\u56fd\u7684\u5927\u9b54\u6cd5\u5e08\u5c0f\u4e11\u4e00\u76f4\u5bf9\u81ea\u5df1\u5730\u4f4d\u5341\u5206\u4e0d\u723d,\u81ea\u5df1\u62e5\u6709\u5f3a\u5927\u7684\u9b54\u6cd5,\u51ed\u4ec0\u4e48\u4e0d\u80fd\u505a\u56fd\u738b\uff1f\u96be\u9053\u53ea\u914d\u7ed9\u56fd\u738bK\u738b\u540eQ\u8868\u6f14\u8282\u76ee\u4e48\uff1f", "\u5728\u8fd9\u6837\u65e5\u6e10\u5f3a\u5927\u610f\u5ff5\u4e0b\u3002\u90aa\u6076\u7684\u9b54\u6cd5\u7b3c\u7f69\u4e86\u6251\u514b\u738b\u56fd\u7684\u5929\u7a7a...\u738b\u56fd\u541b\u4e3b\u548c\u81e3\u6c11\u7684\u5b89\u9038\u751f\u6d3b\u6d88\u5931\u4e86\u3002\u6251\u514b\u81e3\u6c11\u88ab\u9b54\u6cd5\u5e08\u7684\u9ed1\u6697\u9b54\u6cd5\u6240\u63a7\u5236\uff0c\u4e27\u5931\u4e86\u610f\u8bc6\u62e5\u62a4\u5c0f\u4e11\u505a\u4e86\u56fd\u738b.", "\u800c\u4ed6\u4eec\u66fe\u7ecf\u5584\u826f\u7684\u56fd\u738b\u548c\u738b\u540e\u88ab\u5927\u9b54\u6cd5\u5e08\u5c0f\u4e11\u5173\u5230\u4e86\u9634\u6697\u7684\u5730\u7262\u2026\u2026\u4e8e\u662f\u6211\u4eec\u7684J\u738b\u5b50\uff0c\u6211\u4eec\u53ef\u7231\u7684\u4e3b\u4eba\u516c\u5f00\u59cb\u4e86\u4ed6\u62ef\u6551\u7236\u6bcd\uff0c\u6062\u590d\u5730\u4f4d\u7684\u8363\u8a89\u4e4b\u6218\u3002\u76ee\u6807\uff1a\u89e3\u8131\u4e27\u5931\u610f\u8bc6\u7684\u6251\u514b\u81e3\u6c11\u4eec\uff0c\u6253\u8d25\u5185\u5fc3\u548c\u5916\u8868\u4e00\u6837\u4e11\u964b\u5374\u5b9e\u529b\u5f3a\u5927\u7684\u654c\u4eba\u5927\u9b54\u6cd5\u5e08\uff01"
        };
    }

    public final void startGame()
    {
        font = Font.getFont(64, 0, 8);
        instance = this;
        Display.getDisplay(cMIDlet.instance).setCurrent(this);
        (new Thread(this)).start();
    }

    private static void unloadStageImages()
    {
        heroImage = null;
        tileImages[0] = null;
        tileImages[1] = null;
        tileImages[2] = null;
        battleBackImage = null;
        GameWorld.reset();
        System.gc();
    }

    private static void unloadMenuImages()
    {
        backImage = null;
        for(int i = 0; i < headImages.length; i++)
        {
            headImages[i] = null;
        }

        chooseBackImage = null;
        chooseSelectImage = null;
        headBackImage = null;
    }

    private static void loadMenuImages()
    {
        try
        {
            if(chooseBackground == null)
            {
                chooseBackground = Image.createImage("/choosep_back.png");
            }
            for(int i = 0; i < headImages.length; i++) 
            {
                if(headImages[i] == null)
                {
                    headImages[i] = Image.createImage("/head/00" + (i + 1) + ".png");
                }
            }

            if(backImage == null)
            {
                backImage = Image.createImage("/back.png");
            }
            if(chooseBackImage == null)
            {
                chooseBackImage = Image.createImage("/head/choosep_back.png");
            }
            if(chooseSelectImage == null)
            {
                chooseSelectImage = Image.createImage("/head/choosep_back_c.png");
            }
            if(headBackImage == null)
            {
                headBackImage = Image.createImage("/head/back.png");
            }
        }
        catch(Exception e)
        {
        }
    }

    private static void loadUiImages()
    {
        try
        {
            if(numberImage == null)
            {
                numberImage = Image.createImage("/UI/num.png");
            }
            if(uiImage == null)
            {
                uiImage = Image.createImage("/UI/ui.png");
            }
            if(hpImage == null)
            {
                hpImage = Image.createImage("/UI/hp.png");
            }
            if(mpImage == null)
            {
                mpImage = Image.createImage("/UI/mp.png");
            }
            if(portraitsImage == null)
            {
                portraitsImage = Image.createImage("/UI/touxiang.png");
            }
            if(readyImage == null)
            {
                readyImage = Image.createImage("/UI/ready.png");
            }
            if(countdownImage == null)
            {
                countdownImage = Image.createImage("/UI/321.png");
            }
        }
        catch(Exception e)
        {
        }
    }

    private static void unloadUiImages()
    {
        uiImage = null;
        hpImage = null;
        mpImage = null;
        portraitsImage = null;
        readyImage = null;
        countdownImage = null;
        System.gc();
    }

    private static void loadBattleImages()
    {
        try
        {
            loadUiImages();
            if(playerMarkerImage == null)
            {
                playerMarkerImage = Image.createImage("/1p2p.png");
            }
            if(ceoImage == null)
            {
                ceoImage = Image.createImage("/ceo.png");
            }
            if(stage2Image == null)
            {
                stage2Image = Image.createImage("/stage2.png");
            }
            if(hitImage == null)
            {
                hitImage = Image.createImage("/hit.png");
            }
            if(male1Image == null)
            {
                male1Image = Image.createImage("/nanzhujiao_1.png");
            }
        }
        catch(Exception e)
        {
        }
    }

    private static boolean loadSplashImage(int index, String path)
    {
        try
        {
            splashImages[index] = Image.createImage(path);
            return true;
        } 
        catch(Exception e)
        {
            return false;
        }
    }

    public final void showCanvas()
    {
        Display.getDisplay(cMIDlet.instance).setCurrent(this);
    }

    public static void hideCanvas()
    {
        Display.getDisplay(cMIDlet.instance).setCurrent(null);
    }

    public final void paint(Graphics g)
    {
        render(g);
    }

    private void drawTransition(int columns, int transitionMode)
    {
        int i, j;
        graphics.setColor(0);
        setClipRect(0, 0, screenWidth, screenHeight);
        if(transitionMode == 1)
        {
            transitionFrame++;
            if(transitionFrame > 16)
            {
                loadPhase = 1;
                return;
            }
        }
        else
        if(transitionMode == 3)
        {
            transitionFrame++;
            if(transitionFrame > 16)
            {
                if(stageIndex < 17)
                    saveProgress();
                stageIndex++;
                gameState = 2;
                spawnPositions[1] = 220;
                spawnPositions[2] = 383;
                stageExitPending = false;
            }
        }
        else
        {
            transitionFrame--;
            if(transitionFrame < 0)
            {
                loadPhase = 8;
                return;
            }
        }
        for(i = 0; i < columns; i++)
        {
            for(j = 0; j < screenHeight / 16 + 1; j++)
                graphics.fillRect(i * 16 + (16 - transitionFrame) / 2, j * 16 + (16 - transitionFrame) / 2, transitionFrame, transitionFrame);

        }

    }

    private void drawDialog()
    {
        if(!dialogActive)
            return;
        int dialogColor = 0xd9bb7a;
        try
        {
            if(dialogImage == null)
                dialogImage = Image.createImage("/dalog.png");
        }
        catch(Exception exception) { }
        int offsetY = 0;
        if(dialogIndex < 69 && dialogShown[dialogIndex] == 1)
            offsetY = -(screenHeight - 50 >> 1);
        drawImageClipped(dialogImage, 0, screenHeight - dialogImage.getHeight() + offsetY, screenWidth, dialogImage.getHeight(), 0, 0);
        PagedText.drawPage(graphics, dialogTexts[dialogIndex], dialogColor, (screenWidth + 50) - font.charWidth('\u54c8') * 7 >> 1, ((42 - fontHeight * 2) >> 1) + (screenHeight - 50) + offsetY, font.charWidth('\u54c8') * 7, fontHeight * 2);
        int speakerCode = PagedText.getSpeakerCode();
        String npcName = "";
        switch(speakerCode)
        {
        case 21:
            npcName = null;
            break;

        case 1:
            npcName = "\u59ae  \u5a1c";
            break;

        case 2:
            npcName = "\u7231\u5FB7\u534E";
            break;

        case 3:
            npcName = "\u51EF  \u6069";
            break;

        case 4:
            npcName = "\u65AF\u5185\u514B";
            break;

        case 5:
            npcName = "\u7433  \u8FBE";
            break;

        case 6:
            npcName = "\u9ED1\u6843\u5C06\u519B";
            break;

        case 7:
            npcName = "\u5C0F\u4E11";
            break;

        case 17:
            npcName = "\u6251\u514B\u5175";
            break;
        }
        System.out.println((new StringBuffer("show = ")).append(speakerCode).toString());
        drawHeadIcon(speakerCode - 1, true);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0xffffff);
        if(speakerCode != 13)
            graphics.drawString(npcName, 8, ((60 - fontHeight * 2) >> 1) + (screenHeight - 70) + offsetY, 0);
        if(isJustPressed(0xc020))
            if(PagedText.isPageDone())
            {
                dialogTimer++;
                if(!PagedText.nextPage())
                {
                    dialogActive = false;
                    PagedText.reset(false);
                    switch(dialogIndex)
                    {
                    case 3:
                    case 7:
                    case 11:
                        fightIndex++;
                        break;

                    case 18:
                        gameState = 13;
                        break;
                    }
                    if(PagedText.isDialogChained())
                    {
                        startDialog(++dialogIndex);
                        return;
                    }
                }
            } else
            {
                PagedText.finishPage();
            }
    }

    public static void startDialog(int index)
    {
        if(!dialogActive)
        {
            dialogTimer = 0;
            dialogIndex = index;
            dialogActive = true;
            PagedText.reset(false);
        }
    }

    private void updateStageLoad()
    {
        frameDelayMs = 40L;
        cameraMoved = true;
        if(loadPhase == 0)
        {
            roundTimer = 0;
            dialogActive = false;
            hitEffectActive = false;
            hitCombo = 0;
            resultTimer = 0;
            spawnPositions[1] = 120;
            spawnPositions[2] = 383;
            for(int j = 0; j < playerStats.length; j++)
                playerStats[j] = defaultStats[j];

            if(storyMode)
            {
                switch(fightIndex)
                {
                case 0:
                    selectedCharacters[0] = 2;
                    selectedCharacters[1] = 0;
                    startDialog(0);
                    break;

                case 1:
                    selectedCharacters[0] = 2;
                    selectedCharacters[1] = 3;
                    startDialog(4);
                    break;

                case 2:
                    selectedCharacters[0] = 2;
                    selectedCharacters[1] = 4;
                    startDialog(8);
                    break;

                case 3:
                    selectedCharacters[0] = 2;
                    selectedCharacters[1] = 1;
                    startDialog(12);
                    break;
                }
            } else
            {
                selectedCharacters[1] = Math.abs(random.nextInt() % 5);
                if(selectedCharacters[0] == 4 && selectedCharacters[1] == 4)
                    selectedCharacters[1] = 1;
            }
            gameOver = false;
            helpLineOffset = 0;
            GameWorld.objectKindCount = 0;
            GameWorld.load(objectTable, objectTable.length);
            GameWorld.saveState(false);
            GameWorld.saveState(false);
            if(subState == 0)
            {
                needRedraw = true;
                subState = 1;
            }
            drawTransition(screenWidth / 16, 1);
            return;
        }
        if(loadPhase == 1)
        {
            controlledIndex = 0;
            stageState = 0;
            loadCounter = 0;
            needRedraw = true;
            GameWorld.cameraX = 0;
            GameWorld.cameraY = 0;
            System.out.println((new StringBuffer("\u52a0\u56fe\u6ca1")).append(stageIndex).toString());
            unloadStageImages();
            loadBattleImages();
            loadTileData((new StringBuffer("/p")).append(stageIndex).append(".bin").toString());
            loadPhase = 2;
            return;
        }
        if(loadPhase == 2)
        {
            try
            {
                if(tileImages[2] == null)
                {
                    tileImages[2] = Image.createImage((new StringBuffer("/back_")).append(fightIndex + 1).append(".png").toString());
                }
                tileSheetColumns[0] = tileImages[0].getWidth() / tileWidth;
                tileSheetColumns[1] = tileImages[1].getWidth() / tileWidth;
            }
            catch(Exception exception1) { }
            world.reloadLevel();
            GameWorld.clearClamp();
            loadPhase = 7;
        }
        if(loadPhase == 7)
        {
            drawMap(GameWorld.cameraX, GameWorld.cameraY);
            GameWorld.draw();
            drawHud();
            drawTransition(screenWidth / 16, 2);
            return;
        }
        if(loadPhase == 8)
        {
            loadPhase = 0;
            subState = 0;
            stageState = 2;
            if(soundOn)
                playMusic("soundin",true,1);
            gameState = 7;
            readyBannerShowing = true;
        } else
        {
            loadPhase++;
        }
    }

    private static int keyCodeToBit(int keyCode)
    {
        switch(keyMapMode)
        {
        case 1:
            switch(keyCode)
            {
            case -7:
                return 65536;
            case -6:
                return 32768;
            case -5:
                return 16416;
            case -4:
                return 8256;
            case -3:
                return 4112;
            case -2:
                return 2304;
            case -1:
                return 1028;
            }
            break;

        case 2:
            switch(Math.abs(keyCode))
            {
            case 1:
                return 1028;
            case 2:
                return 4112;
            case 5:
                return 8256;
            case 6:
                return 2304;
            case 20:
                return 16416;
            case 21:
                if(rightToLeft)
                    return 65536;
                return 32768;
            case 22:
                if(rightToLeft)
                    return 32768;
                return 65536;
            }
            break;

        case 3:
            switch(keyCode)
            {
            case -22:
                if(rightToLeft)
                    return 32768;
                return 65536;
            case -21:
                if(rightToLeft)
                    return 65536;
                return 32768;
            case -5:
                return 16416;
            case -4:
                return 8256;
            case -3:
                return 4112;
            case -2:
                return 2304;
            case -1:
                return 1028;
            }
            break;
        }
        switch(keyCode)
        {
        case 35:
            return 524288;
        case 42:
            return 262144;
        case 48:
            return 1;
        case 49:
            return 2;
        case 50:
            return 4;
        case 51:
            return 8;
        case 52:
            return 16;
        case 53:
            return 32;
        case 54:
            return 64;
        case 55:
            return 128;
        case 56:
            return 256;
        case 57:
            return 512;
        }
        return 0;
    }

    public final void keyPressed(int keyCode)
    {
        if(inputLockFrames > 0)
        {
            return;
        } else
        {
        	keysDown = keyCodeToBit(keyCode);
        }
    }

    public final void keyReleased(int keyCode)
    {
    	int mask = keyCodeToBit(keyCode);
        if((keysHeld & mask) !=0){
        	keysDown &= ~mask;
        }else{
            keysReleased |= mask;
        }
    }

    private static boolean isJustPressed(int keyMask)
    {
        if((keysPressed & keyMask) !=0){
        	return true;
        }
        return false;
    }

    public final void keyRepeated(int keyCode)
    {
        if(inputLockFrames > 0)
        {
            return;
        } else
        {
        	keysDown = keyCodeToBit(keyCode);
        }
    }

    public final void hideNotify()
    {
        stopMusic();
        hidden = true;
        paused = true;
        if(gameState != 101)
            previousState = gameState;
        if(gameState != 6)
            gameState = 101;
    }

    public final void showNotify()
    {
        paused = false;
        hidden = false;
        if(gameState == 7)
            if(!dialogActive && !exitPending)
            {
                subState = -1;
                gameState = 9;
                clearInput(2);
            }
    }

    private static void repaintNow()
    {
        instance.repaint();
        instance.serviceRepaints();
    }

    private void initSplash()
    {
        gameState = 1;
        try
        {
            if(blackBoxImage == null)
                blackBoxImage = Image.createImage("/bbox.png");
            if(redFlashImage == null)
                redFlashImage = Image.createImage("/red.png");
            if(splashImages[0] == null)
                splashImages[0] = Image.createImage("/splash.png");
            if(splashImages[1] == null)
                splashImages[1] = Image.createImage("/splash_back.png");
        }
        catch(Exception exception) { }
        splashTimer = -8;
        splashPhase = 1;
        waitFrames(1, 800);
        splashPhase = 2;
        waitFrames(1, 600);
    }

    static private void waitFrames(int frameCount, int delay)
    {
        long startTime = System.currentTimeMillis();
        long elapsedTime = 0L;
        repaintCounter = -1;
        do
        {
            if(repaintCounter >= frameCount)
            {
                break;
            }
            Thread.yield();
            if(!paused)
            {
                repaintNow();
                repaintCounter++;
                
                do
                {
                    Thread.yield();
                    elapsedTime = System.currentTimeMillis() - startTime;
                } while(elapsedTime < delay && elapsedTime >= 0L);
                startTime = System.currentTimeMillis();
            }
        } while(true);
    }

    private void gameLoop()
    {
        long frameTime = 0L;
        do
        {
            if(gameState == 0)
            {
                break;
            }
            Thread.yield();
            
            if(!paused)
            {
                if(inputLockFrames > 0)
                {
                    inputLockFrames--;
                }
                lastFrameTime = System.currentTimeMillis();
                repaintNow();
                if(!hidden)
                {
                    
                    do
                    {
                        Thread.yield();
                        frameTime = System.currentTimeMillis() - lastFrameTime;
                    } while(frameTime < frameDelayMs && frameTime >= 0L);
                }
            }
        } while(true);
        cMIDlet.instance.destroyApp(true);
    }

    public final void run()
    {
        fontHeight = (short)font.getHeight();
        Thread.yield();
        initSplash();
        gameLoop();
    }

    public static int readUnsignedShort(InputStream is)
        throws Exception
    {
        int value = is.read() & 0xff;
        value <<= 8;
        value |= is.read() & 0xff;
        return value;
    }

    public static int readByte(InputStream is)
    {
        try
        {
            return is.read();
        }
        catch(Exception exception)
        {
        }
        return -1;
    }

    public static int readBytes(InputStream is, byte buffer[], int offset, int length)
    {
        try
        {
            for(int i = 0; i < length; i++)
                buffer[offset + i] = (byte)is.read();

            return length;
        }
        catch(Exception exception)
        {
        }
        return -1;
    }

    public static final int readShortFromBytes(byte bytesData[], int index)
    {
        int value = bytesData[index++];
        if(value < 0)
            value += 256;
        value <<= 8;
        value += bytesData[index];
        if(bytesData[index] < 0)
            value += 256;
        return value;
    }

    private int loadTileData(String fileName)
    {
        int byteOffset = 0;
        try
        {
            InputStream iStream = getClass().getResourceAsStream(fileName);
            tileData = new byte [1][];
            tileCols = new int[1];
            System.out.println((new StringBuffer("s_iTileBorderX = ")).append(tileCols[0]).toString());
            tileRows = new int[1];
            tileLayerBytes = new int[1];
            for(int tableIndex = 0; tableIndex < 1; tableIndex++)
            {
                tileCols[tableIndex] = readUnsignedShort(iStream);
                tileRows[tableIndex] = readUnsignedShort(iStream);
                tileWidth = readUnsignedShort(iStream);
                tileHeight = readUnsignedShort(iStream);
                byteOffset += 8;
                int layerBytes = tileRows[tableIndex] * tileCols[tableIndex] * 2;
                int tableSize = layerBytes * 2;
                tileLayerBytes[tableIndex] = layerBytes;
                tileData[tableIndex] = new byte [tableSize];
                byteOffset += readBytes(iStream, tileData[tableIndex], 0, tableSize);
            }

            iStream.close();
            return byteOffset;
        }
        catch(Exception exception)
        {
        }
        return -1;
    }

    private int loadSpriteSheets()
    {
        int byteOffset = 0;
        try
        {
            InputStream iStream = getClass().getResourceAsStream("/a.bin");
            byteOffset = readUnsignedShort(iStream);
            GameWorld.sprites = new SpriteSheet [byteOffset];
            byteOffset = 2;
            for(int index = 0; index < GameWorld.sprites.length; index++)
            {
                SpriteSheet spriteSheet = new SpriteSheet();
                GameWorld.sprites[index] = spriteSheet;
                byteOffset += spriteSheet.load(iStream);
            }

            iStream.close();
            return byteOffset;
        }
        catch(Exception exception)
        {
        }
        return 0;
    }

    private static void fillScreen(int color)
    {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    private static final void setClipRect(int x, int y, int width, int height)
    {
        graphics.setClip(x, y, width, height);
    }

    private void drawStageSelect()
    {
        setClipRect(0, 0, screenWidth, screenHeight);
        fillScreen(0);
        graphics.setColor(0xff0000);
        graphics.drawString((new StringBuffer("\u8BF7\u9009\u62E9\u5173\u5361\uFF1A")).append(stageIndex).toString(), 0, screenHeight >> 1, 0);
    }

    private void render(Graphics g)
    {
        keysPressed = ~keysHeld & keysDown;
        keysHeld = keysDown;
        graphics = g;
        paintDirectGraphics = DirectUtils.getDirectGraphics(graphics);
        setClipRect(0, 0, screenWidth, screenHeight);
        try
        {
            switch(gameState)
            {
            case 1:
                drawSplash();
                break;

            case 3:
                updateLoadingScreen();
                break;

            case -7:
                drawExitScreen(graphics);
                break;

            case -6:
                drawLastScreen(graphics);
                break;

            case -5:
                drawMoreGamesScreen(graphics);
                break;

            case 5:
                updateMainMenu();
                break;

            case 12:
                drawCredits(storyTexts);
                break;

            case 13:
                drawCredits(storyTexts2);
                break;

            case 100:
                drawQuickBattle();
                break;

            case 2:
                updateStageLoad();
                break;

            case 9:
                updateGameOver();
                break;

            case 7:
                updateBattle();
                break;

            case 4:
                drawStageSelect();
                break;

            case 103:
                updateCutscene();
                break;

            case 104:
                updateNewGameConfirm();
                break;

            case 101:
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(0xffffff);
                graphics.drawString("\u6682\u505C", (screenWidth >> 1) - 10, (screenHeight >> 1) - 10, 0);
                drawSoftKeys(null,"\u8FD4\u56DE");
                if(isJustPressed(0x10000))
                    pauseTimer = 1;
                if(pauseTimer >= 1)
                {
                    pauseTimer++;
                    if(pauseTimer > 30)
                    {
                        pauseTimer = 0;
                        gameState = previousState;
                        if(soundOn)
                        {
                            if(previousState == 7 || previousState == 14)
                                playMusic("soundin",true,1);
                            else
                                playMusic("soundopen",true,1);
                        }
                    }
                }
                break;

            case 11:
                updateHelpScreen();
                break;

            case 14:
                updateOptionsMenu();
                break;

            case 250:
                fillScreen(0);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0xffffff);
                graphics.drawString("\u662F\u5426\u8FD4\u56DE\u4E3B\u83DC\u5355\uFF1F", screenWidth >> 1, 62, 17);
                drawSoftKeys("\u662F","\u5426");
                if(isJustPressed(0x10000))
                {
                    gameState = savedState;
                    savedState = 0;
                } else
                if(isJustPressed(0x8000))
                {
                    savedState = 0;
                    returnToMainMenu();
                }
                break;

            case 216:
                updateMusicPrompt();
                break;
            }
            if(keysReleased != 0)
                keysDown = 0;
            keysReleased = 0;
            graphics = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }
    }

    private void drawQuickBattle()
    {
        fillScreen(0);
        drawScrollingBackground(screenWidth, screenHeight, 60, 40);
        drawHeadIcon(selectedCharacters[0], false);
        drawImageClipped(chooseBackground, 0, screenHeight - chooseBackground.getHeight(), -1, -1, 0, 0);
        if(isJustPressed(4112) && selectedCharacters[0] > 0)
        {
            selectedCharacters[0]--;
            PagedText.resetAll();
        }
        if(isJustPressed(8256) && selectedCharacters[0] < 4)
        {
            selectedCharacters[0]++;
            PagedText.resetAll();
        }
        drawImageClipped(headBackImage, (screenWidth >> 1) - (headBackImage.getWidth() >> 1), 10, -1, -1, 0, 0);
        drawOutlinedText("\u5FEB\u901F\u5BF9\u6218", screenWidth - font.charWidth('\u5173') * 4 >> 1, 13, 0, 0xffffff);
        drawImageClipped(chooseBackImage, (screenWidth - chooseBackImage.getWidth()) - 4, (screenHeight - chooseBackImage.getHeight()) - 4 - chooseBackground.getHeight(), -1, -1, 0, 0);
        drawImageClipped(chooseSelectImage, ((screenWidth - chooseBackImage.getWidth()) - 4) + selectedCharacters[0] % 3 * 42, ((screenHeight - chooseBackImage.getHeight()) - 4) + selectedCharacters[0] / 3 * 40 - chooseBackground.getHeight(), 42, 40, selectedCharacters[0] % 3 * 42, selectedCharacters[0] / 3 * 40);
        PagedText.drawScrolling(graphics, characterDescriptions[selectedCharacters[0]], 30, screenHeight - 100, screenWidth - 50, 89, 0xffffff, 1, -1);
        if(Math.abs(scrollX) % 4 < 2)
            graphics.setColor(0xff0000);
        else
            graphics.setColor(-1);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawRect(((screenWidth - chooseBackImage.getWidth()) - 4) + selectedCharacters[0] % 3 * 42, ((screenHeight - chooseBackImage.getHeight()) - 4) + selectedCharacters[0] / 3 * 40 - chooseBackground.getHeight(), 41, 39);
        if(isJustPressed(49184))
        {
            gameState = 2;
            PagedText.resetAll();
            unloadMenuImages();
        } else
        if(isJustPressed(65536))
            returnToMainMenu();
    }

    private static void drawHeadIcon(int index, boolean dialogOpen)
    {
        try
        {
            if(headImages[index] == null)
                headImages[index] = Image.createImage((new StringBuffer("/head/00")).append(index + 1).append(".png").toString());
        }
        catch(Exception exception) { }
        if(!dialogOpen)
            drawImageClipped(headImages[index], 0, (screenHeight - headImages[index].getHeight()) - chooseBackground.getHeight() + 2, -1, -1, 0, 0);
        else
            drawImageClipped(headImages[index], 0, screenHeight - headImages[index].getHeight() - dialogImage.getHeight(), -1, -1, 0, 0);
    }

    private void drawScrollingBackground(int width, int height, int tileW, int tileH)
    {
        int w1 = width / tileW + 1;
        int h1 = height / tileH + 1;
        System.out.println((new StringBuffer("w1 = ")).append(w1).append(",").append(h1).toString());
        for(int i = -2; i < w1 + 2; i++)
        {
            for(int j = -2; j < h1 + 2; j++)
                drawImageClipped(backImage, i * tileW + scrollX, j * tileH + scrollY, -1, -1, 0, 0);

        }

        switch(scrollDirectionIndex)
        {
        default:
            break;

        case 0:
            scrollX--;
            scrollY--;
            if(scrollX < -tileW || scrollY < -tileH)
            {
                scrollX = 0;
                scrollY = 0;
                scrollDirectionIndex = 1;
            }
            break;

        case 1:
            scrollX++;
            scrollY--;
            if(scrollX > tileW || scrollY < -tileH)
            {
                scrollX = 0;
                scrollY = 0;
                scrollDirectionIndex = 2;
            }
            break;

        case 2:
            scrollX++;
            scrollY++;
            if(scrollX > tileW || scrollY > tileH)
            {
                scrollX = 0;
                scrollY = 0;
                scrollDirectionIndex = 3;
            }
            break;

        case 3:
            scrollX--;
            scrollY++;
            if(scrollX < -tileW || scrollY > tileH)
            {
                scrollX = 0;
                scrollY = 0;
                scrollDirectionIndex = 0;
            }
            break;
        }
    }

    private static boolean isLeftSoftPressed()
    {
        if((keysPressed & 0x8000) !=0){
        	return true;
        }
        return false;
    }

    private static boolean isRightSoftPressed()
    {
        if((keysPressed & 0x10000) != 0){
        	return true;
        }
        return false;
    }

    private static boolean isUpKeyPressed()
    {
        if((keysPressed & 1028) != 0){
        	return true;
        }
        return false;
    }

    private void drawSplash()
    {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if(splashPhase == 2)
        {
            if(redFlashImage != null)
            {
                graphics.drawImage(redFlashImage, screenWidth >> 1, screenHeight >> 1, 3);
                updateSplash();
            }
            return;
        }
        if(blackBoxImage != null)
            graphics.drawImage(blackBoxImage, screenWidth >> 1, screenHeight >> 1, 3);
    }

    private void updateSplash()
    {
        if(splashTimer <= 0)
        {
            splashTimer++;
        } else
        if(splashTimer < 20)
        {
            splashTimer++;
        } else
        {
            gameState = fullMenu ? 216 : 3;
            redFlashImage = null;
            blackBoxImage = null;
        }
    }

    private void updateLoadingScreen()
    {
        if(subState <= 0)
        {
            fillScreen(0);
            subState = 1;
        }
        if(loadStep == 0 || loadStep == 1)
        {
            // the first two steps only show the loading text
        } else
        if(loadStep == 2)
        {
            world = new GameWorld();
        } else
        if(loadStep >= 3 && loadStep <= 12)
        {
            // steps 3 to 12 only advance the loading counter
        } else
        if(loadStep >= 13 && loadStep <= 14)
        {
            if(loadStep == 13)
            {
                loadSpriteSheets();
            } else
            {
                mapBufferWidth = screenWidth + tileWidth * 2 & ~(tileWidth - 1);
                mapBufferHeight = (screenHeight - 16) + tileHeight * 2 & ~(tileHeight - 1);
                offscreenImage = Image.createImage(mapBufferWidth, mapBufferHeight);
                bufferGraphics = offscreenImage.getGraphics();
                directGraphics = DirectUtils.getDirectGraphics(bufferGraphics);
            }
        } else
        if(loadStep != 15)
        {
            gameState = 5;
            if(soundOn)
                playMusic("soundopen",true,1);
            subState = 1;
            return;
        }
        fillScreen(0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0xffffff);
        graphics.drawString("\u6B63\u5728\u52A0\u8F7D\u4E2D...", screenWidth - font.charWidth('\u54c8') * 6 >> 1, screenHeight - fontHeight >> 1, 0);
        loadStep++;
    }

    private void updateBattle()
    {
        System.out.println((new StringBuffer("Daloging==")).append(dialogIndex).toString());
        System.out.println((new StringBuffer("Wingate= ")).append(fightIndex).toString());
        if(exitPending)
        {
            returnToMainMenu();
            return;
        }
        if(dialogActive && storyMode)
        {
            drawMap(GameWorld.cameraX, GameWorld.cameraY);
            GameWorld.draw();
            drawHud();
            drawDialog();
            return;
        }
        if(resultShowing)
        {
            drawMap(GameWorld.cameraX, GameWorld.cameraY);
            GameWorld.draw();
            drawHud();
            drawRoundResult();
            if(storyMode)
                drawDialog();
            else
                dialogActive = false;
            return;
        }
        if(readyBannerShowing)
        {
            drawMap(GameWorld.cameraX, GameWorld.cameraY);
            GameWorld.draw();
            drawHud();
            drawReadyBanner();
            return;
        }
        if(needClear)
        {
            drawMap(GameWorld.cameraX, GameWorld.cameraY);
            GameWorld.draw();
        }
        if(isJustPressed(32768))
        {
            gameState = 14;
            loadUiImages();
        }
        world.updateObjects();
        if(showFlash)
            updateFlash();
        else
            drawMap(GameWorld.cameraX, GameWorld.cameraY);
        if(!flashDone)
            fillScreen(flashColor);
        GameWorld.draw();
        drawHud();
        drawHitCombo();
        drawStageExitTransition();
    }

    private void drawHud()
    {
        drawImageClipped(playerMarkerImage, (GameWorld.objects[0].posX >> 8) - 7 - GameWorld.cameraX, (GameWorld.objects[0].posY >> 8) - 80 - GameWorld.cameraY, 15, 16, 0, 0);
        drawImageClipped(playerMarkerImage, (GameWorld.objects[6].posX >> 8) - 7 - GameWorld.cameraX, (GameWorld.objects[6].posY >> 8) - GameWorld.cameraY - 80, 15, 16, 15, 0);
        drawImageClipped(uiImage, 0, 0, -1, -1, 0, 0);
        drawImageClipped(hpImage, 3, 5, playerStats[1] * 100 / playerStats[2], 5, 0, 0);
        drawImageClipped(hpImage, 236 - playerStats[6] * 100 / playerStats[7], 5, 100, 5, 100 - playerStats[6] * 100 / playerStats[7], 0);
        drawImageClipped(mpImage, 7, 18, playerStats[3] * 55 / playerStats[4], 3, 0, 3);
        drawImageClipped(mpImage, 231 - playerStats[8] * 55 / playerStats[9], 18, 55, 3, 55 - playerStats[8] * 55 / playerStats[9], 0);
        int timeLeft = 99 - roundTimer / 20;
        if(!readyBannerShowing && gameState == 7)
            roundTimer++;
        drawNumber(numberImage, timeLeft, (screenWidth >> 1) - 9, 17, 8, 14, 0);
        if(timeLeft == 0)
        {
            System.out.println("\u8FDB\u4E86\u8FDB\u4E86\u8FDB\u4E86\u8FDB\u4E86");
            boolean won;
            if(storyMode)
            {
                if(playerStats[1] > playerStats[6])
                {
                    switch(fightIndex)
                    {
                    case 0:
                        startDialog(3);
                        break;

                    case 1:
                        startDialog(7);
                        break;

                    case 2:
                        startDialog(11);
                        break;

                    case 3:
                        startDialog(17);
                        break;
                    }
                    won = true;
                } else
                {
                    won = false;
                }
            } else
            {
                won = playerStats[1] > playerStats[6];
            }
            playerWon = won;
            resultShowing = true;
        }
        drawPortrait(selectedCharacters[0], false);
        drawPortrait(selectedCharacters[1], true);
    }

    private void drawRoundResult()
    {
        if(playerWon)
            drawImageClipped(readyImage, (screenWidth >> 1) - 55, (screenHeight >> 1) - 24, 110, 48, 0, 0);
        else
            drawImageClipped(readyImage, (screenWidth >> 1) - 55, (screenHeight >> 1) - 24, 110, 48, 0, 48);
        resultTimer++;
        if(resultTimer > 20)
        {
            gameState = 2;
            if(!playerWon)
                returnToMainMenu();
            resultShowing = false;
        }
    }

    private void drawReadyBanner()
    {
        resultTimer++;
        if(resultTimer > 20)
            drawImageClipped(countdownImage, (screenWidth >> 1) - 14, (screenHeight >> 1) - 20, 28, 40, ((resultTimer / 15) - 2) * 28, 0);
        else
        if(resultTimer >= 0)
            drawImageClipped(readyImage, (screenWidth >> 1) - 55, (screenHeight >> 1) - 24, 110, 48, 0, 96);
        if(resultTimer > 70)
        {
            resultTimer = 0;
            readyBannerShowing = false;
        }
    }

    private static void drawPortrait(int index, boolean rightSide)
    {
        if(!rightSide)
        {
            drawImageClipped(portraitsImage, 2, 25, 52, 71, index % 3 * 52, index / 3 * 71);
            return;
        } else
        {
            graphics.setClip(screenWidth - 56, 25, 52, 71);
            graphics.drawRegion(portraitsImage, index % 3 * 52, index / 3 * 71, 52, 71, 2, screenWidth - 56, 25, 20);
            return;
        }
    }

    private void drawStageExitTransition()
    {
        if(stageExitPending)
            drawTransition(screenWidth / 16, 3);
    }

    private void drawMap(int cameraX, int cameraY){
        Graphics mapGraphics;
        if(stageIndex == 0)
        {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(tileImages[2], -GameWorld.cameraX, -GameWorld.cameraY, 0);
            return;
        }
        if(stageIndex == 99)
        {
            mapGraphics = bufferGraphics;
            fillScreen(0);
            DirectGraphics mapGraphics2D = directGraphics;
            int cLeft = cameraX / tileWidth;
            int cRight = cLeft + screenWidth / tileWidth;
            int cTop = cameraY / tileHeight;
            int cBottom = cTop + (screenHeight - mapBottomPad) / tileHeight;
            if(cameraMoved)
            {
                if(tileImages[2] != null && (stageIndex <= 8 || stageIndex == 20 || stageIndex == 21 || stageIndex == 23))
                {
                    mapGraphics.setClip(0, 0, screenWidth, screenHeight);
                    mapGraphics.drawImage(tileImages[2], 0, 0, 0);
                }
                for(int row = cTop; row <= cBottom; row++)
                {
                    for(int column = cLeft; column <= cRight; column++)
                    {
                        int tileIndex = tileIndex(column, row);
                        if(tileIndex == -1)
                            continue;
                        int drawX = column * tileWidth - cameraX;
                        int drawY = row * tileHeight - cameraY;
                        mapGraphics.setClip(drawX, drawY, tileWidth, tileHeight);
                        for(byte layer = 0; layer <= 1; layer++)
                        {
                            int layerOffset = 0;
                            if(layer < 1)
                                layerOffset = tileLayerBytes[0];
                            if(tileData[0][tileIndex + layerOffset + 1] != -1)
                            {
                                byte flags = tileData[0][tileIndex + layerOffset];
                                if(flags != -1)
                                {
                                    int sheetColumns;
                                    if(layer == 1)
                                        sheetColumns = tileSheetColumns[0];
                                    else
                                        sheetColumns = tileSheetColumns[1];
                                    int tileNumber = (tileData[0][tileIndex + layerOffset + 1] & 0xff) + ((flags & 1) << 8);
                                    int srcY = tileNumber / sheetColumns * tileHeight;
                                    int srcX = tileNumber % sheetColumns * tileWidth;
                                    tileSrcX = srcX;
                                    tileSrcY = srcY;
                                    if(layer > 0)
                                    {
                                        if((flags & 0xc0) == 0)
                                        {
                                            mapGraphics.drawImage(tileImages[0], drawX - srcX, drawY - srcY, 20);
                                        } else
                                        {
                                            int flipCode = computeTileFlip(flags, tileImages[0].getWidth(), tileImages[0].getHeight());
                                            mapGraphics2D.drawImage(tileImages[0], drawX - tileSrcX, drawY - tileSrcY, 20, flipCode);
                                        }
                                    } else
                                    if((flags & 0xc0) == 0)
                                    {
                                        mapGraphics.drawImage(tileImages[1], drawX - srcX, drawY - srcY, 20);
                                    } else
                                    {
                                        int flipCode = computeTileFlip(flags, tileImages[1].getWidth(), tileImages[1].getHeight());
                                        mapGraphics2D.drawImage(tileImages[1], drawX - tileSrcX, drawY - tileSrcY, 20, flipCode);
                                    }
                                }
                            }
                        }

                    }

                }

            }
            drawImageClipped(offscreenImage, 0, 0, screenWidth, screenHeight, 0, 0);
            return;
        }
        fillScreen(0xffffff);
        mapGraphics = bufferGraphics;
        int startX = cameraX / tileWidth;
        int endX = startX + screenWidth / tileWidth;
        int startY = cameraY / tileHeight;
        int endY = startY + screenHeight / tileHeight;
        if(needRedraw)
        {
            needRedraw = false;
            drawTiles(mapGraphics, startX, startY, endX, endY);
            cachedStartX = startX;
            cachedEndX = endX;
            cachedStartY = startY;
            cachedEndY = endY;
        }
        if(cachedStartX != startX)
        {
            int fromX;
            int toX;
            if(cachedStartX < startX)
            {
                fromX = cachedEndX + 1;
                toX = endX;
            } else
            {
                fromX = startX;
                toX = cachedStartX - 1;
            }
            drawTiles(mapGraphics, fromX, startY, toX, endY);
            cachedStartX = startX;
            cachedEndX = endX;
        }
        if(cachedStartY != startY)
        {
            int fromY;
            int toY;
            if(cachedStartY < startY)
            {
                fromY = cachedEndY + 1;
                toY = endY;
            } else
            {
                fromY = startY;
                toY = cachedStartY - 1;
            }
            drawTiles(mapGraphics, startX, fromY, endX, toY);
            cachedStartY = startY;
            cachedEndY = endY;
        }
        // the buffer wraps around, so the visible area may be split into up to four parts
        int srcX = cameraX % mapBufferWidth;
        int srcY = cameraY % mapBufferHeight;
        int wrapX = (cameraX + screenWidth) % mapBufferWidth;
        int wrapY = (cameraY + screenHeight) % mapBufferHeight;
        int x;
        int y;
        int width;
        int height;
        int destX;
        int destY;
        if(wrapX > srcX)
        {
            if(wrapY > srcY)
            {
                x = srcX;
                y = srcY;
                width = screenWidth;
                height = screenHeight;
                destX = 0;
                destY = 0;
            } else
            {
                drawBufferRegion(srcX, srcY, screenWidth, screenHeight - wrapY, 0, 0);
                x = srcX;
                y = 0;
                width = screenWidth;
                height = wrapY;
                destX = 0;
                destY = screenHeight - wrapY;
            }
        } else
        if(wrapY > srcY)
        {
            drawBufferRegion(srcX, srcY, screenWidth - wrapX, screenHeight, 0, 0);
            x = 0;
            y = srcY;
            width = wrapX;
            height = screenHeight;
            destX = screenWidth - wrapX;
            destY = 0;
        } else
        {
            drawBufferRegion(srcX, srcY, screenWidth - wrapX, screenHeight - wrapY, 0, 0);
            drawBufferRegion(srcX, 0, screenWidth - wrapX, wrapY, 0, screenHeight - wrapY);
            drawBufferRegion(0, srcY, wrapX, screenHeight - wrapY, screenWidth - wrapX, 0);
            x = 0;
            y = 0;
            width = wrapX;
            height = wrapY;
            destX = screenWidth - wrapX;
            destY = screenHeight - wrapY;
        }
        drawBufferRegion(x, y, width, height, destX, destY);
    }


    private static void drawBufferRegion(int x, int y, int width, int h, int destX, int destY)
    {
        graphics.setClip(destX, destY, width, h);
        graphics.clipRect(destX, destY, width, h);
        graphics.drawImage(offscreenImage, destX - x, destY - y, 20);
    }

    private static void drawTiles(Graphics g, int startX, int startY, int endX, int endY)
    {
        DirectGraphics directG = directGraphics;
        int bufferY = startY * tileHeight % mapBufferHeight;
        for(int row = startY; row <= endY; row++)
        {
            int bufferX = startX * tileWidth % mapBufferWidth;
            for(int column = startX; column <= endX; column++)
            {
                int cell = tileIndex(column, row);
                g.setClip(bufferX, bufferY, tileWidth, tileHeight);
                if(cell != -1)
                {
                    for(int layer = 0; layer <= 1; layer++)
                    {
                        int layerOffset = 0;
                        if(layer < 1)
                            layerOffset = tileLayerBytes[0];
                        byte flags = tileData[0][cell + layerOffset];
                        if(flags != -1)
                        {
                            int sheetColumns;
                            if(layer == 1)
                                sheetColumns = tileSheetColumns[0];
                            else
                                sheetColumns = tileSheetColumns[1];
                            int tileNumber = (tileData[0][cell + layerOffset + 1] & 0xff) + ((flags & 1) << 8);
                            int srcY = tileNumber / sheetColumns * tileHeight;
                            int srcX = tileNumber % sheetColumns * tileWidth;
                            tileSrcX = srcX;
                            tileSrcY = srcY;
                            if(layer > 0)
                            {
                                if((flags & 0xc0) == 0)
                                {
                                    g.drawImage(tileImages[0], bufferX - srcX, bufferY - srcY, 20);
                                } else
                                {
                                    int tileFlip = computeTileFlip(flags, tileImages[0].getWidth(), tileImages[0].getHeight());
                                    try
                                    {
                                        if(useDirectDraw)
                                            directG.drawImage(tileImages[0], bufferX - tileSrcX, bufferY - tileSrcY, 20, tileFlip);
                                        else
                                            g.drawRegion(tileImages[0], 0, 0, tileImages[0].getWidth(), tileImages[0].getHeight(), tileFlip, bufferX - tileSrcX, bufferY - tileSrcY, 20);
                                    }
                                    catch(Exception exception1) { }
                                }
                            } else
                            if((flags & 0xc0) == 0)
                            {
                                g.drawImage(tileImages[1], bufferX - srcX, bufferY - srcY, 20);
                            } else
                            {
                                int tileFlip = computeTileFlip(flags, tileImages[1].getWidth(), tileImages[1].getHeight());
                                try
                                {
                                    if(useDirectDraw)
                                        directG.drawImage(tileImages[1], bufferX - tileSrcX, bufferY - tileSrcY, 20, tileFlip);
                                    else
                                        g.drawRegion(tileImages[1], 0, 0, tileImages[1].getWidth(), tileImages[1].getHeight(), tileFlip, bufferX - tileSrcX, bufferY - tileSrcY, 20);
                                }
                                catch(Exception exception2) { }
                            }
                        }
                    }

                }
                bufferX += tileWidth;
                if(bufferX >= mapBufferWidth)
                    bufferX -= mapBufferWidth;
            }

            bufferY += tileHeight;
            if(bufferY >= mapBufferHeight)
                bufferY -= mapBufferHeight;
        }

    }

    private static int computeTileFlip(int flags, int imageWidth, int imageHeight)
    {
        int flipCode = 0;
        if((flags & 0x40) != 0)
        {
            if((flags & 0x80) == 0)
            {
                if(useDirectDraw)
                    flipCode |= 0x2000; else     //horizontal flip
                    flipCode |= 2;
                tileSrcX = imageWidth - tileSrcX - tileWidth;
            } else
            {
                if(useDirectDraw)
                    flipCode |= 0xb4; else      //horizontal & vertical flip
                    flipCode |= 3;
                tileSrcX = imageWidth - tileSrcX - tileWidth;
                tileSrcY = imageHeight - tileSrcY - tileHeight;
            }
        } else
        if((flags & 0x80) != 0)
        {
            if(useDirectDraw){
                flipCode |= 0x4000;
            }else{
                flipCode |= 1;  //vertical flip
            }
            tileSrcY = imageHeight - tileSrcY - tileHeight;
        }
        return flipCode;
    }

    private static int tileIndex(int column, int row)
    {
        if(column >= 0 && column < tileCols[0] && row >= 0 && row < tileRows[0])
            return (row * tileCols[0] + column << 1);
        else
            return -1;
    }

    public static byte getTileType(int column, int row)
    {
        if(column < 0 || column >= tileCols[0] || row >= tileRows[0])
            return 1;
        if(row < 0)
            return 3;
        byte tileType = (byte)((tileData[0][(row * tileCols[0] + column) * 2] & 0x3e) >> 1);
        if(tileType == 2)
            return 1;
        return tileType != 1 ? tileType : 3;
    }

    private static void drawOutlinedText(String text, int x, int y, int textColor, int outlineColor)
    {
        if(x == -1)
            x = (screenWidth - font.stringWidth(text)) / 2;
        graphics.setFont(font);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if(outlineColor >= 0)
        {
            graphics.setColor(outlineColor);
            graphics.drawString(text, x + 1, y, 20);
            graphics.drawString(text, x - 1, y, 20);
            graphics.drawString(text, x, y + 1, 20);
            graphics.drawString(text, x, y - 1, 20);
        }
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, 20);
    }

    private static void drawSoftKeys(String leftKey, String rightKey){
        int leftMargin = 3;
        if(leftKey != null){
            int x = rightToLeft ? screenWidth - font.stringWidth(leftKey) - 2 : leftMargin;
            GameScreen.drawOutlinedText(leftKey, x, screenHeight-fontHeight-8, 0, 0xFFFFFF);
        }
        if(rightKey != null){
            int x = rightToLeft ? leftMargin : screenWidth - font.stringWidth(rightKey) - 2;
            GameScreen.drawOutlinedText(rightKey, x, screenHeight-fontHeight-8, 0, 0xFFFFFF);
        }
    }

    private void returnToMainMenu()
    {
        menuIndex = 1;
        menuCursor = 0;
        loadPhase = 0;
        unloadStageImages();
        unloadMenuImages();
        unloadUiImages();
        gameOver = false;
        exitPending = false;
        gameState = 5;
        try
        {
            if(splashImages[0] == null)
                splashImages[0] = Image.createImage("/splash.png");
        }
        catch(Exception exception) { }
        if(soundOn)
            playMusic("soundopen",true,1);
    }

    private void resetGame()
    {
        for(int i = 0; i < 4; i++)
            unlockFlags[i] = 0;

        splashImages[0] = null;
        unlockFlags[4] = 1;
        spawnPositions[1] = 68;
        spawnPositions[2] = 383;
        stageIndex = 0;
        loadPhase = 0;
        stepMode = 0;
        cutsceneIndex = 0;
        cutsceneStep = 0;
        cutsceneScroll = 0;
        scrollDirection = -1;
        PagedText.resetAll();
    }

    private static void clearInput(int lockFrames)
    {
        inputLockFrames = lockFrames;
        keysHeld = 0;
        keysPressed = 0;
        keysDown = 0;
    }

    private static void openInfoScreen(int index)
    {
        subState = 0;
        selectedMenuItem = (byte)(index - 1);
        gameState = 11;
    }

    private void updateMainMenu()
    {
        fillScreen(0);
        graphics.drawImage(splashImages[0], (screenWidth >> 1) - (splashImages[0].getWidth() >> 1), 0, 20);
        drawImageClipped(splashImages[1], (screenWidth >> 1) - (splashImages[1].getWidth() >> 1), (screenHeight - 20) - splashImages[1].getHeight(), -1, -1, 0, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(menuIndex == 7 ? 0xff0000 : 0xffffff);
        graphics.setFont(font);
        graphics.drawString("<", ((screenWidth - font.charWidth('\u554a') * 4) >> 1) - 20, (screenHeight) - 53, 0);
        graphics.drawString(menuLabels[menuIndex], screenWidth - font.charWidth('\u54c8') * 4 >> 1, screenHeight - 53, 0);
        graphics.drawString(">", ((screenWidth + font.charWidth('\u554a') * 4) >> 1) + 10, (screenHeight) - 53, 0);
        byte menuSize = 6;
        if(isJustPressed(4112))
        {
            if(useAltMenu)
            {
                menuSize = 7;
                menuCursor--;
                if(menuCursor < 0)
                    menuCursor = 6;
                if(!fullMenu && menuItemsAlt[menuCursor] == 3)
                    menuCursor--;
            } else
            {
                menuCursor--;
                if(menuCursor < 0)
                    menuCursor = 5;
                if(!fullMenu && menuItemsNormal[menuCursor] == 3)
                    menuCursor--;
            }
            menuIndex = useAltMenu ? menuItemsAlt[menuCursor] : menuItemsNormal[menuCursor];
        }
        if(isJustPressed(8256))
        {
            if(useAltMenu)
            {
                menuCursor++;
                if(menuCursor > 6)
                    menuCursor = 0;
                if(!fullMenu && menuItemsAlt[menuCursor] == 3)
                    menuCursor++;
            } else
            {
                menuCursor++;
                if(menuCursor > menuSize - 1)
                    menuCursor = 0;
                if(!fullMenu && menuItemsNormal[menuCursor] == 3)
                    menuCursor++;
            }
            menuIndex = useAltMenu ? menuItemsAlt[menuCursor] : menuItemsNormal[menuCursor];
        }
        if(isJustPressed(49184))
            switch(menuIndex)
            {
            case 1:
                cutsceneIndex = 0;
                resetGame();
                fightIndex = 0;
                gameState = 12;
                PagedText.resetAll();
                storyMode = true;
                playerWon = false;
                resultShowing = false;
                return;

            case 2:
                PagedText.resetAll();
                storyMode = false;
                loadMenuImages();
                fightIndex = Math.abs(random.nextInt() % 4);
                gameState = 100;
                playerWon = false;
                resultShowing = false;
                return;

            case 3:
            case 4:
            case 5:
                openInfoScreen(menuIndex);
                return;

            case 6:
                if(useAltMenu)
                {
                    gameState = -7;
                    fromOptionsMenu = false;
                    return;
                } else
                {
                    gameState = 0;
                    return;
                }

            case 7:
                gameState = -5;
                return;
            }
    }   

    private void updateHelpScreen()
    {
        if(isJustPressed(65536))
        {
            if(savedState == 0)
                gameState = 5;
            else
            {
                gameState = savedState;
                savedState = 0;
            }
            scrollDirection = -1;
            helpPage = 0;
            helpLineOffset = 0;
            if(savedState != 0)
                gameState = 5;
            return;
        }
        if(selectedMenuItem == 3 || selectedMenuItem == 4)
        {
            if(isUpKeyPressed())
            {
                scrollDirection = 2;
                subState = 0;
            } else
            if(isJustPressed(51488))
            {
                scrollDirection = 1;
                subState = 0;
            }
        } else
        if(selectedMenuItem == 2 && isJustPressed(49184))
        {
            soundOn = !soundOn;
            subState = 0;
            if(!soundOn)
            {
                stopMusic();
            } else
            {
                if(savedState == 0){
                    playMusic("soundopen",true,1);
                }else{
                    playMusic("soundin",true,1);
                }
            }
        }
        if(subState == 0)
        {
            graphics.setColor(0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        } else
        if(subState == 1)
        {
            if(selectedMenuItem == 4)
            {
                helpPageCount = 1;
                drawScrollingText("\u6e38\u620f\u540d\u79f0\uff1a^KO\uff01\u7ec8\u6781\u683c\u6597^-\u8857\u5934\u4e89\u9738^\u53d1\u884c\u5546:^\u793a\u4f8b\u6e38\u620f^\u5de5\u4f5c\u5ba4^\u5ba2\u670d\u7535\u8bdd:^000-0000000^\u5ba2\u670d\u90ae\u7bb1:^support^@studio.example ", 0xffe45f);
            } else
            if(selectedMenuItem == 3)
            {
                helpPageCount = 2;
                drawScrollingText("\u6545\u4e8b\u4ecb\u7ecd\uff1a^\u4e16\u754c\u683c\u6597\u534f\u4f1a\u6bcf\u4e94\u5e74\u4e3e^\u529e\u4e00\u6b21\u683c\u6597\u4e4b\u738b\u7684\u9009\u62d4^\u8d5b\u9a6c\u4e0a\u5c31\u8981\u5f00\u59cb\u4e86\u3002\u5c31^\u5728\u8fd9\u65f6\u51ef\u6069\u7684\u7236\u4eb2\u548c\u6bcd\u4eb2^\u88ab\u795e\u79d8\u6697\u6740\u4e86\uff0c\u7ecf\u8c03\u67e5^\u7f6a\u72af\u683c\u6597\u6280\u672f\u9ad8\u5f3a\u3002\u4e3a\u4e86^\u627e\u5230\u51f6\u624b\uff0c\u8b66\u65b9\u5e0c\u671b\u5728^\u8fd9\u6b21\u683c\u6597\u5927\u8d5b\u4e2d\u627e\u5230\u90a3^\u4e2a\u795e\u79d8\u7684\u6740\u624b\u3002\u53c2\u52a0\u8fd9\u6b21^\u5927\u8d5b\u4e91\u96c6\u4e86\u4e16\u754c\u5404\u5730\u9ad8^\u624b\uff0c\u8054\u90a6\u8c03\u67e5\u5458\u51ef\u6069\u5949^\u547d\u4e5f\u53c2\u52a0\u4e86\u5927\u8d5b\u3002\u8c01\u5c06^\u6210\u4e3a\u4e16\u754c\u683c\u6597\u7684\u738b\u8005\u3002^\u8c01\u624d\u662f\u771f\u6b63\u7684\u51f6\u624b\u2026\u2026^\u5e2e\u52a9\uff1a^4/6\u952e\u4e3a\u5de6\u53f3\u65b9\u5411\u952e\u3002^2\u952e\u4e3a\u8df3\u3002^1\u952e\u4e3a\u5411\u540e\u8df3\u8dc3^3\u952e\u4e3a\u5411\u524d\u8df3\u8dc3^5\u4e3a\u666e\u901a\u653b\u51fb\u952e^7\u952e\u4e3a\u5fc5\u6740\u6280^\uff08\u59ae\u5a1c\u3001\u51ef\u6069\u3001\u7231\u5fb7^\u534e\u62e5\u6709\u5fc5\u6740\u6280\uff09", 0xffe45f);
            } else
            if(selectedMenuItem == 2)
            {
                helpPageCount = 1;
                soundLabel = soundOn ? "\u97F3\u4E50\uFF1A\u5F00\u542F" : "\u97F3\u4E50\uFF1A\u5173\u95ED";
                drawScrollingText(soundLabel, 0xffe45f);
            }
            if((selectedMenuItem == 3 || selectedMenuItem == 4) && helpPage + 1 != helpPageCount)
                drawSoftKeys("\u4E0B\u4E00\u9875",null);
            if(selectedMenuItem == 2)
                drawSoftKeys("\u786E\u5B9A",null);
            drawSoftKeys(null,"\u8FD4\u56DE");
            String pageText = (new StringBuffer(helpPage+1+"")).append("/").append(helpPageCount).toString();
            drawOutlinedText(pageText, -1, screenHeight-fontHeight, 0, 0xFFFFFF);
        }
        subState++;
    }

    private static void drawScrollingText(String text, int color)
    {
        int lineStart = 0;
        byte linesPerPage = (byte)(screenHeight / fontHeight - 2);
        if(scrollDirection != -1 && !helpTextEnded)
        {
            if(scrollDirection == 1)
            {
                if(helpPage < helpPageCount - 1)
                {
                    helpPage++;
                    helpLineOffset += linesPerPage;
                }
            } else
            if(helpPage > 0)
            {
                helpPage--;
                helpLineOffset -= linesPerPage;
            }
            clearScrollDir();
        } else
        if(helpTextEnded && helpLineOffset > 0 && scrollDirection == 2 && helpPage > 0)
        {
            helpLineOffset -= linesPerPage;
            helpPage--;
            clearScrollDir();
        }
        int y = 2 - helpLineOffset * (fontHeight + 1);
        helpTextEnded = false;
        int lineEnd;
        do
        {
            if(y >= 2 + (fontHeight + 1) * linesPerPage)
                return;
            // lines are separated by '^'
            if((lineEnd = text.indexOf('^', lineStart)) == -1)
                lineEnd = text.length();
            String line = text.substring(lineStart, lineEnd);
            if(y >= 2)
            {
                drawOutlinedText(line, (screenWidth - font.stringWidth(line)) / 2 + 1, y + 1, 0x444444, 0);
                drawOutlinedText(line, -1, y, color, -1);
            }
            y += fontHeight + 1;
        } while((lineStart = lineEnd + 1) <= text.length());
        helpTextEnded = true;
    }

    private static void clearScrollDir()
    {
        scrollDirection = -1;
    }

    private static void saveProgress()
    {
        int originalStageIndex = stageIndex;
        if(stageIndex == 5)
            stageIndex = 30;
        byte[] recordData = null;
        try
        {
            ByteArrayOutputStream baStream = new ByteArrayOutputStream();
            DataOutputStream daStream = new DataOutputStream(baStream);
            daStream.writeInt(stageIndex);
            recordData = baStream.toByteArray();
            baStream.close();
            daStream.close();
        }
        catch(Exception exception) { }
        try
        {
            RecordStore recordStore = RecordStore.openRecordStore("wudangkkkk999", true);
            if(recordStore.getNumRecords() > 0)
            {
                recordStore.setRecord(1, recordData, 0, recordData.length);
            } else
            {
                recordStore.addRecord(recordData, 0, recordData.length);
            }
            recordStore.closeRecordStore();
        }
        catch(Exception exception1) { }
        stageIndex = originalStageIndex;
    }

    private static void drawLastScreen(Graphics g)
    {
        try
        {
            if(lastImage == null)
                lastImage = Image.createImage("/last.png");
            if(moreImage == null)
                moreImage = Image.createImage("/more.png");
        }
        catch(Exception exception) { }
        g.setClip(0, 0, viewWidth, viewHeight);
        g.setColor(0);
        g.fillRect(0, 0, viewWidth, viewHeight);
        g.drawImage(lastImage, 0, 0, 0);
        g.setClip(viewWidth / 2 - 40, viewHeight / 2, 80, 48);
        g.drawImage(moreImage, viewWidth / 2 - 40 - 54, viewHeight / 2 - 36, 0);
        g.setClip(0, viewHeight - 14, 24, 12);
        g.drawImage(moreImage, 0, viewHeight - 14 - 90, 0);
        g.setClip(viewWidth - 24, viewHeight - 14, 24, 12);
        g.drawImage(moreImage, viewWidth - 24 - 48, viewHeight - 14 - 90, 0);
        if(isJustPressed(49184))
            cMIDlet.instance.openLinkAndExit();
        else
        if(isJustPressed(65536))
            gameState = 0;
    }

    private void drawExitScreen(Graphics g)
    {
        try
        {
            if(lastImage == null)
                lastImage = Image.createImage("/last.png");
            if(moreImage == null)
                moreImage = Image.createImage("/more.png");
        }
        catch(Exception exception) { }
        g.setClip(0, 0, viewWidth, viewHeight);
        g.setColor(0);
        g.fillRect(0, 0, viewWidth, viewHeight);
        g.drawImage(lastImage, 0, 0, 0);
        g.setClip(viewWidth / 2 - 40, viewHeight / 2, 80, 12);
        g.drawImage(moreImage, viewWidth / 2 - 40 - 54, viewHeight / 2 - 18, 0);
        g.setClip(0, viewHeight - 14, 12, 12);
        g.drawImage(moreImage, -72, viewHeight - 14 - 90, 0);
        g.setClip(viewWidth - 12, viewHeight - 14, 12, 12);
        g.drawImage(moreImage, viewWidth - 12 - 84, viewHeight - 14 - 90, 0);
        if(isJustPressed(49184))
            gameState = -6;
        else
        if(isJustPressed(65536))
        {
            moreImage = null;
            lastImage = null;
            gameState = !fromOptionsMenu ? 5 : 14;
        }
    }

    private static void drawMoreGamesScreen(Graphics g)
    {
        try
        {
            if(lastImage == null)
                lastImage = Image.createImage("/last.png");
            if(moreImage == null)
                moreImage = Image.createImage("/more.png");
        }
        catch(Exception exception) { }
        g.setClip(0, 0, viewWidth, viewHeight);
        g.setColor(0);
        g.fillRect(0, 0, viewWidth, viewHeight);
        g.drawImage(lastImage, 0, 0, 0);
        g.setClip(viewWidth / 2 - 60, viewHeight / 2, 120, 12);
        g.drawImage(moreImage, viewWidth / 2 - 60, viewHeight / 2, 0);
        g.setClip(viewWidth / 2 - 40, viewHeight / 2 + 20, 120, 12);
        g.drawImage(moreImage, viewWidth / 2 - 40 - 120, viewHeight / 2 + 20, 0);
        g.setClip(0, viewHeight - 14, 24, 12);
        g.drawImage(moreImage, 0, viewHeight - 14 - 90, 0);
        g.setClip(viewWidth - 24, viewHeight - 14, 24, 12);
        g.drawImage(moreImage, viewWidth - 24 - 24, viewHeight - 14 - 90, 0);
        if(isJustPressed(49184))
        {
            cMIDlet.instance.openLinkAndExit();
        } else
        if(isJustPressed(65536))
        {
            moreImage = null;
            lastImage = null;
            gameState = 5;
        }
    }

    private void updateGameOver()
    {
        setClipRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        drawMap(GameWorld.cameraX, GameWorld.cameraY);
        if(!gameOver)
            GameWorld.draw();
        if(gameOver)
        {
            GameWorld.draw();
            drawOutlinedText("\u6E38\u620F\u5931\u8D25", -1, screenHeight >> 1, 0, 0xffffff);
        }
        drawHud();
        String leftSoftKey;
        String rightSoftKey;
        if(!gameOver)
        {
            leftSoftKey = "\u786E\u8BA4";
            rightSoftKey = null;
        } else
        {
            leftSoftKey = "\u56DE\u4E3B\u83DC\u5355";
            rightSoftKey = "\u91CD\u65B0\u5F00\u59CB";
        }
        drawSoftKeys(leftSoftKey,rightSoftKey);
        if(isRightSoftPressed())
        {
            if(stageIndex <= 16)
            {
                gameState = 2;
                playerStats[1] = playerStats[2];
            } else
            {
                returnToMainMenu();
            }
            return;
        } else
        if(isLeftSoftPressed())
        {
            returnToMainMenu();
            return;
        } else
        {
            return;
        }
    }

    private void drawCredits(String text[]){
        try
        {
            if(splashImages[0] == null)
                loadSplashImage(0, "/splash.png");
        }
        catch(Exception exception) { }
        graphics.setColor(0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        fillScreen(0);
        graphics.drawImage(splashImages[0], (screenWidth >> 1) - (splashImages[0].getWidth() >> 1), 0, 20);
        if(creditsDone == 0)
        {
            if(creditsDelay >= 30)
            {
                graphics.setClip(0, 30, screenWidth, screenHeight - 30 - 30);
                graphics.setFont(font);
                graphics.setColor(0xffffff);
                for(int i = 0; i < text.length; i++)
                    drawOutlinedText(text[i], -1, (screenHeight - 30) - creditsOffset + i * (fontHeight + 3), 0xffffff, 0);

                creditsOffset += creditsSpeed;
                if(creditsOffset > (text.length + 1) * fontHeight + (screenHeight - 60))
                    creditsDone = 1;
            } else
            {
                creditsDelay++;
            }
        } else
        if(creditsDelay > 0)
        {
            creditsDelay--;
        } else
        {
            creditsDone = 0;
            creditsOffset = 0;
            if(gameState == 13)
            {
                returnToMainMenu();
            } else
            {
                gameState = 2;
                splashImages[0] = null;
            }
        }
        if((keysPressed & 0x10000) != 0)
            creditsDone = 1;
        creditsSpeed = (keysHeld & 0x900) == 0 ? 1 : 8;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, creditsDelay);
        graphics.fillRect(0, screenHeight - creditsDelay, screenWidth, creditsDelay);
        
        String rightKey = stageIndex==13?"\u7ed3\u675f":"\u8df3\u8fc7";
        drawSoftKeys(null,rightKey);
    }

    private void updateOptionsMenu()
    {
        fillScreen(0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0xffffff);
        if(fullMenu)
        {
            for(int i = 0; i < 5; i++)
            {
                graphics.setColor(optionCursor == i ? 0xff0000 : 0xffffff);
                graphics.drawString(optionLabels[optionIndicesLong[i]], screenWidth - font.charWidth('\u54c8') * optionLabels[optionIndicesLong[i]].length() >> 1, (screenHeight >> 1) - (fontHeight * 5 >> 1) + (fontHeight + 2) * i, 0);
            }

        } else
        {
            for(int i = 0; i < 4; i++)
            {
                graphics.setColor(optionCursor == i ? 0xff0000 : 0xffffff);
                graphics.drawString(optionLabels[optionIndicesShort[i]], screenWidth - font.charWidth('\u54c8') * optionLabels[optionIndicesShort[i]].length() >> 1, (screenHeight >> 1) - (fontHeight * 4 >> 1) + (fontHeight + 2) * i, 0);
            }

        }
        byte maxOptions = fullMenu ? (byte)5 : 4;
        if(isJustPressed(2304) && optionCursor < maxOptions - 1)
            optionCursor++;
        if(isJustPressed(1028) && optionCursor > 0)
            optionCursor--;
        int selectedOption = fullMenu ? optionIndicesLong[optionCursor] : optionIndicesShort[optionCursor];
        if(isJustPressed(49184))
            switch(selectedOption)
            {
            case 0:
                gameState = 7;
                break;

            case 1:
                savedState = gameState;
                gameState = 250;
                break;

            case 2:
                savedState = gameState;
                openInfoScreen(3);
                return;

            case 3:
                savedState = gameState;
                openInfoScreen(4);
                return;

            case 4:
                if(useAltMenu)
                {
                    savedState = gameState;
                    gameState = -7;
                    fromOptionsMenu = true;
                    return;
                } else
                {
                    gameState = 0;
                    return;
                }
            }
    }

    private static void updateFlash()
    {
        flashTimer++;
        flashColor = flashValue;
        if(flashTimer == 1)
        {
            flashDone = false;
        } else
        if(flashTimer >= 99)
        {
            flashTimer = 0;
            flashDone = true;
            showFlash = false;
        }
    }

    public static void loadCharacterImage(int index)
    {
        try
        {
            switch(index)
            {
            case 0:
                if(heroImage == null)
                    heroImage = Image.createImage("/hero.png");
                break;

            case 2:
                if(heroImage2 == null)
                    heroImage2 = Image.createImage("/hero2.png");
                break;

            case 3:
                if(heroImage3 == null)
                    heroImage3 = Image.createImage("/hero3.png");
                break;

            case 6:
                if(heroImage6 == null)
                    heroImage6 = Image.createImage("/hero6.png");
                break;

            case 7:
                if(bossImage1 == null)
                    bossImage1 = Image.createImage("/boss02_1.png");
                break;

            case 8:
                if(bossImage2 == null)
                    bossImage2 = Image.createImage("/boss02_2.png");
                break;

            case 9:
                if(bossImage3 == null)
                    bossImage3 = Image.createImage("/boss02_3.png");
                break;

            case 10:
                if(bossImage4 == null)
                    bossImage4 = Image.createImage("/boss02_4.png");
                break;

            case 11:
                if(male1Image == null)
                    male1Image = Image.createImage("/nanzhujiao_1.png");
                break;

            case 12:
                if(male2Image == null)
                    male2Image = Image.createImage("/nanzhujiao_2.png");
                break;

            case 13:
                if(male3Image == null)
                    male3Image = Image.createImage("/nanzhujiao_3.png");
                break;

            case 14:
                if(male3Image == null)
                    male3Image = Image.createImage("/nanzhujiao_3.png");
                break;

            case 15:
                if(female1Image == null)
                    female1Image = Image.createImage("/nvzhujiao_1.png");
                break;

            case 16:
                if(female2Image == null)
                    female2Image = Image.createImage("/nvzhujiao_2.png");
                break;

            case 17:
                if(female3Image == null)
                    female3Image = Image.createImage("/nvzhujiao_3.png");
                break;

            case 18:
                if(pukeMale1Image == null)
                    pukeMale1Image = Image.createImage("/pukenanzhujiao_1.png");
                break;

            case 19:
                if(pukeMale2Image == null)
                    pukeMale2Image = Image.createImage("/pukenanzhujiao_2.png");
                break;

            case 20:
                if(pukeMale3Image == null)
                    pukeMale3Image = Image.createImage("/pukenanzhujiao_3.png");
                break;

            case 21:
                if(male4Image == null)
                    male4Image = Image.createImage("/nanzhujiao_4.png");
                break;
            }
        }
        catch(Exception exception) { }
    }

    public static void drawImageClipped(Image image, int x, int y, int width, int height, int srcX, int srcY)
    {
        if(width == -1 && height == -1)
        {
            width = image.getWidth();
            height = image.getHeight();
        }
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, 0);
    }

    private static void drawNumber(Image image, int value, int x, int y, int digitWidth, int digitHeight, int align)
    {
        if(value > 99999999 || value < 0)
            value = 0;
        int[] digits = new int[8];
        digits[7] = value / 10000000 % 10;
        digits[6] = value / 1000000 % 10;
        digits[5] = value / 100000 % 10;
        digits[4] = value / 10000 % 10;
        digits[3] = value / 1000 % 10;
        digits[2] = value / 100 % 10;
        digits[1] = value / 10 % 10;
        digits[0] = value % 10;
        int digitCount;
        for(digitCount = 8; digitCount > 1 && digits[digitCount - 1] <= 0; digitCount--) {}
        if(align == 1)
        {
            x = x - digitCount * digitWidth;
        } else
        if(align == 2)
        {
            x = x - digitCount * digitWidth / align;
        }
        for(int i = 0; i < digitCount; i++)
        {
            graphics.setClip(x + i * digitWidth, y, digitWidth, digitHeight);
            graphics.drawImage(image, x + (i - digits[digitCount - 1 - i]) * digitWidth, y, 20);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void playMusic(String name, boolean loop, int mimeIndex)
    {
        switchMusic(name, loop, mimeIndex);
    }

    private void createMusicPlayer(String name, boolean loop, int mimeIndex)
    {
        try
        {
            InputStream isStream = getClass().getResourceAsStream((new StringBuffer("/")).append(name).append(".mid").toString());
            if(isStream != null)
            {
                bgmPlayer = Manager.createPlayer(isStream, mimeTypes[mimeIndex]);
                bgmPlayer.realize();
                if(loop)
                    bgmPlayer.setLoopCount(-1);
            }
            System.gc();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void switchMusic(String name, boolean loop, int mimeIndex)
    {
        if(currentMusic.equals(name))
            return;
        stopMusic();
        createMusicPlayer(name, loop, mimeIndex);
        try
        {
            if(bgmPlayer != null)
            {
                bgmPlayer.realize();
                bgmPlayer.prefetch();
                bgmPlayer.start();
                currentMusic = name;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void stopMusic()
    {
        try
        {
            if(bgmPlayer != null)
            {
                bgmPlayer.stop();
                bgmPlayer.deallocate();
                bgmPlayer.close();
                bgmPlayer = null;
                currentMusic = "";
                System.gc();
                return;
            }
        }
        catch(Exception exception) { }
    }

    private void updateCutscene()
    {
        switch(cutsceneStep)
        {
        case 0:
            drawImageClipped(cutsceneImage1, 0, 34 - cutsceneScroll, screenWidth, screenHeight, 0, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, 34);
            graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
            if(cutsceneScroll == 0 && FadeTransition.updateFade(graphics, false, 0))
                cutsceneScroll = 1;
            if(cutsceneScroll >= cutsceneImage1.getHeight() - 5 - 144)
            {
                if(PagedText.isScrollIdle() && FadeTransition.updateFade(graphics, true, 2))
                {
                    cutsceneStep++;
                    PagedText.resetAll();
                }
                break;
            }
            if(cutsceneScroll != 0)
                cutsceneScroll++;
            break;

        case 1:
            drawImageClipped(cutsceneImage2, 0, 34 - cutsceneScroll, screenWidth, screenHeight, 0, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, 34);
            graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
            if(cutsceneScroll == 143 && FadeTransition.updateFade(graphics, false, 0))
                cutsceneScroll = 142;
            if(cutsceneScroll == 0)
            {
                if(PagedText.isScrollIdle() && FadeTransition.updateFade(graphics, true, 2))
                {
                    cutsceneScroll = 0;
                    cutsceneStep++;
                    PagedText.resetAll();
                }
                break;
            }
            if(cutsceneScroll != 143)
                cutsceneScroll--;
            break;

        case 2:
            drawImageClipped(cutsceneImage3, 0, 34 - cutsceneScroll, screenWidth, screenHeight, 0, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, 34);
            graphics.fillRect(0, 178, screenWidth, screenHeight - 144 + 34);
            if(cutsceneScroll == 0 && FadeTransition.updateFade(graphics, false, 0))
                cutsceneScroll = 1;
            if(cutsceneScroll >= cutsceneImage3.getHeight() - 5 - 190)
            {
                if(PagedText.isScrollIdle() && FadeTransition.updateFade(graphics, true, 2))
                {
                    cutsceneScroll = 0;
                    gameState = 2;
                    stageIndex = 17;
                    spawnPositions[0] = 0;
                    spawnPositions[1] = 144;
                    spawnPositions[2] = 527;
                    PagedText.resetAll();
                }
                break;
            }
            if(cutsceneScroll != 0)
                cutsceneScroll++;
            break;
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        PagedText.drawScrolling(graphics, cutsceneTexts[cutsceneStep], 20, screenHeight - 130, screenWidth - 40, 120, 0xffffff, 1, 1);
    }

    public static void setStepMode(int mode, int baseIndex)
    {
        stepMode = mode;
        switch(stepMode)
        {
        case 0:
        case 1:
            GameWorld.objects[baseIndex + 1].changeState(1, 1);
            GameWorld.objects[baseIndex + 2].changeState(3, 1);
            GameWorld.objects[baseIndex + 3].changeState(1, 1);
            GameWorld.objects[baseIndex + 4].changeState(3, 1);
            GameWorld.objects[baseIndex + 5].changeState(4, 1);
            GameWorld.objects[baseIndex + 6].changeState(5, 1);
            return;

        case 2:
            GameWorld.objects[baseIndex + 1].posX = GameWorld.objects[0].posX - 10240;
            GameWorld.objects[baseIndex + 1].posY = GameWorld.objects[0].posY;
            stageState = GameWorld.objects[baseIndex + 1].state;
            break;
        }
    }

    private void updateNewGameConfirm()
    {
        fillScreen(0);
        graphics.setColor(0xffffff);
        graphics.setFont(font);
        graphics.drawString("\u5F00\u59CB\u65B0\u7684\u6E38\u620F\u5C06\u4F1A\u6E05\u7A7A", screenWidth >> 1, 2, 17);
        graphics.drawString("\u4EE5\u524D\u7684\u6E38\u620F\u8BB0\u5F55\uFF0C\u5305\u62EC", screenWidth >> 1, 22, 17);
        graphics.drawString("\u5173\u5361\u548C\u7B49\u7EA7\u3002\u662F\u5426\u5F00\u59CB", screenWidth >> 1, 42, 17);
        graphics.drawString("\u65B0\u7684\u6E38\u620F\uFF1F", screenWidth >> 1, 62, 17);
        drawSoftKeys("\u662F","\u5426");
        if(isJustPressed(32768))
        {
            try
            {
                RecordStore.deleteRecordStore("wudangkkkk999");
            }
            catch(RecordStoreException exception) { }
            resetGame();
            gameState = 12;
            PagedText.resetAll();
            return;
        }
        if((keysPressed & 0x10000) !=0)
        {
            gameState = 5;
            return;
        }
    }

    private void updateMusicPrompt()
    {
        fillScreen(0);
        drawOutlinedText("\u662F\u5426\u5F00\u542F\u97F3\u4E50\uFF1F", -1, screenHeight - fontHeight - 12, 0xffe45f, 0);
        drawSoftKeys("\u662F","\u5426");
        if((keysPressed & 0x8000) !=0)
        {
            gameState = 3;
            soundOn = true;
            playMusic("soundopen",true,1);
            return;
        }
        if((keysPressed & 0x10000) !=0)
        {
            gameState = 3;
            soundOn = false;
        }
    }

    public static void triggerHitEffect(int hitSide)
    {
        if(lastHitSide != hitSide)
            resetHitCombo();
        lastHitSide = hitSide;
        hitEffectActive = true;
        hitEffectFrame = 0;
        hitCombo++;
    }

    private static void resetHitCombo()
    {
        if(hitCombo > 0){
        	hitCombo = 0;
        }
    }

    private static void drawHitCombo()
    {
        if(!hitEffectActive)
            return;
        int effectFrame = hitEffectFrame;
        if(effectFrame >= 6)
            effectFrame = 6;
        drawImageClipped(hitImage, (screenWidth - hitImage.getWidth()) - 20, (screenHeight >> 1) - 40, 53, 24, 0, effectFrame / 3 % 3 * 24);
        drawNumber(stage2Image, hitCombo, (screenWidth - hitImage.getWidth()) - 30, ((screenHeight >> 1) - 40) + 2, 20, 22, 1);
        hitEffectFrame++;
        if(hitEffectFrame > 20)
        {
            hitEffectFrame = 0;
            hitEffectActive = false;
            hitCombo = 0;
        }
    }

    public static void loadEffectImages()
    {
        try
        {
            if(xuliEffectImage == null)
                xuliEffectImage = Image.createImage("/xuliguangxiao.png");
            if(zadiEffectImage == null)
                zadiEffectImage = Image.createImage("/zadiguangxiao.png");
            if(smokeImage == null)
                smokeImage = Image.createImage("/yanwu.png");
        }
        catch(Exception exception) { }
    }

}
