/*
 * Maps each styleable attribute name to a fixed int identifier, held as public static final
 * compile-time constants that Java code can pass to Android theme and style lookups such as
 * Context.obtainStyledAttributes or Resources.Theme.resolveAttribute in place of the name. The
 * class has no methods, no mutable state and no instances, so no call order applies. Values start
 * at 0x7f030000 and rise by exactly one per field in declaration order, while the names run in
 * character-code order, so a field's value minus 0x7f030000 gives its zero-based position. Java
 * inlines such constants into every class that reads them, so changing any value means recompiling
 * those classes.
 */
package com.norvador.whatsmock;

/**
 * Declared final, and the only constructor at the end is private, so the type serves purely as a
 * namespace of constants and can be neither subclassed nor instantiated. It holds 1328 int fields,
 * and no two share a value. That matters because callers may list several of them as case labels
 * in one switch, which Java allows only for distinct compile-time constants. Any field added here
 * has to keep both rules, a unique Java identifier and a value no other field uses, or a switch
 * that names both would fail to compile.
 */
public final class R$attr {
  /**
   * First and smallest value, at position 0. In decimal 0x7f030000 is 2130903040, below
   * Integer.MAX_VALUE of 2147483647, so every value in the class stays positive. None is zero, the
   * value Android resource APIs keep for no resource through Resources.ID_NULL, so a signed test
   * such as id > 0 accepts each of them and an id of 0 can never be mistaken for one of these
   * fields.
   */
  public static final int actionBarDivider = 0x7f030000;

  /**
   * Worked check of the numbering: actionBarItemBackground is the second field, so its position is
   * 1, and 0x7f030000 + 1 gives 0x7f030001. The same sum holds all the way down; adSize, the
   * thirty-eighth field, has position 37, which is 0x25, so its value is 0x7f030025.
   */
  public static final int actionBarItemBackground = 0x7f030001;

  public static final int actionBarPopupTheme = 0x7f030002;

  public static final int actionBarSize = 0x7f030003;

  public static final int actionBarSplitStyle = 0x7f030004;

  public static final int actionBarStyle = 0x7f030005;

  public static final int actionBarTabBarStyle = 0x7f030006;

  public static final int actionBarTabStyle = 0x7f030007;

  public static final int actionBarTabTextStyle = 0x7f030008;

  /**
   * The actionBar names fill positions 0 through 10, 0x00 to 0x0a, and sit together only because
   * of the sort. actionButtonStyle follows at 0x0b because, after the shared text actionB, the
   * letter a sorts before u. If a new actionBar name were slotted into this block in sort order,
   * actionButtonStyle and every field after it would each have to move up by one.
   */
  public static final int actionBarTheme = 0x7f030009;

  public static final int actionBarWidgetTheme = 0x7f03000a;

  public static final int actionButtonStyle = 0x7f03000b;

  public static final int actionDropDownStyle = 0x7f03000c;

  public static final int actionLayout = 0x7f03000d;

  public static final int actionMenuTextAppearance = 0x7f03000e;

  public static final int actionMenuTextColor = 0x7f03000f;

  /**
   * The actionMode names take the fifteen values 0x10 through 0x1e. Within the block the order is
   * strictly by character, so actionModeSplitBackground at 0x1b comes before actionModeStyle at
   * 0x1c because p precedes t, and actionModeTheme at 0x1d precedes actionModeWebSearchDrawable at
   * 0x1e because T precedes W.
   */
  public static final int actionModeBackground = 0x7f030010;

  public static final int actionModeCloseButtonStyle = 0x7f030011;

  public static final int actionModeCloseContentDescription = 0x7f030012;

  public static final int actionModeCloseDrawable = 0x7f030013;

  public static final int actionModeCopyDrawable = 0x7f030014;

  public static final int actionModeCutDrawable = 0x7f030015;

  public static final int actionModeFindDrawable = 0x7f030016;

  public static final int actionModePasteDrawable = 0x7f030017;

  public static final int actionModePopupWindowStyle = 0x7f030018;

  public static final int actionModeSelectAllDrawable = 0x7f030019;

  public static final int actionModeShareDrawable = 0x7f03001a;

  public static final int actionModeSplitBackground = 0x7f03001b;

  public static final int actionModeStyle = 0x7f03001c;

  public static final int actionModeTheme = 0x7f03001d;

  public static final int actionModeWebSearchDrawable = 0x7f03001e;

  public static final int actionOverflowButtonStyle = 0x7f03001f;

  public static final int actionOverflowMenuStyle = 0x7f030020;

  public static final int actionProviderClass = 0x7f030021;

  public static final int actionTextColorAlpha = 0x7f030022;

  public static final int actionViewClass = 0x7f030023;

  public static final int activityChooserViewStyle = 0x7f030024;

  /**
   * adSize and adSizes are two separate fields at 0x25 and 0x26. The shorter name comes first
   * because a string that is a prefix of another sorts ahead of it. Being distinct ids, a lookup
   * made with one of them never returns the value stored under the other.
   */
  public static final int adSize = 0x7f030025;

  public static final int adSizes = 0x7f030026;

  public static final int adUnitId = 0x7f030027;

  /**
   * ad_marker_color lands after adUnitId, not before it, because underscore has code 0x5F while U
   * has 0x55. Underscore still sorts below every lowercase letter, which start at 0x61, so
   * adjustable at 0x2a comes after ad_marker_width at 0x29. Names that mix underscores and
   * capitals therefore do not group by how alike they look, so scanning by eye for neighbours can
   * miss related fields.
   */
  public static final int ad_marker_color = 0x7f030028;

  public static final int ad_marker_width = 0x7f030029;

  public static final int adjustable = 0x7f03002a;

  public static final int alertDialogBGColor = 0x7f03002b;

  public static final int alertDialogButtonGroupStyle = 0x7f03002c;

  public static final int alertDialogCenterButtons = 0x7f03002d;

  public static final int alertDialogStyle = 0x7f03002e;

  public static final int alertDialogTheme = 0x7f03002f;

  public static final int allowDividerAbove = 0x7f030030;

  public static final int allowDividerAfterLastItem = 0x7f030031;

  public static final int allowDividerBelow = 0x7f030032;

  public static final int allowStacking = 0x7f030033;

  public static final int allowedMimeTypes = 0x7f030034;

  /**
   * alpha at 0x35 is position 53, since 0x35 is 53. Short single-word names such as alpha, color,
   * font, icon, layout and title each get an id of their own, separate from every longer name that
   * starts with the same letters.
   */
  public static final int alpha = 0x7f030035;

  public static final int alphabeticModifiers = 0x7f030036;

  public static final int altSrc = 0x7f030037;

  public static final int animate_relativeTo = 0x7f030038;

  public static final int animationMode = 0x7f030039;

  public static final int animation_enabled = 0x7f03003a;

  public static final int appBarLayoutStyle = 0x7f03003b;

  public static final int applyMotionScene = 0x7f03003c;

  public static final int arcMode = 0x7f03003d;

  public static final int arrowHeadLength = 0x7f03003e;

  public static final int arrowShaftLength = 0x7f03003f;

  public static final int attributeName = 0x7f030040;

  public static final int autoCompleteTextViewStyle = 0x7f030041;

  public static final int autoSizeMaxTextSize = 0x7f030042;

  public static final int autoSizeMinTextSize = 0x7f030043;

  public static final int autoSizePresetSizes = 0x7f030044;

  public static final int autoSizeStepGranularity = 0x7f030045;

  public static final int autoSizeTextType = 0x7f030046;

  public static final int autoTransition = 0x7f030047;

  public static final int auto_show = 0x7f030048;

  /**
   * The background names run from background at 0x49 to backgroundTintMode at 0x53. In hexadecimal
   * the size of a block is last minus first plus one, here 0x53 − 0x49 + 1 = 11 fields. The plain
   * name opens the block because it is a prefix of all the others.
   */
  public static final int background = 0x7f030049;

  public static final int backgroundColor = 0x7f03004a;

  public static final int backgroundInsetBottom = 0x7f03004b;

  public static final int backgroundInsetEnd = 0x7f03004c;

  public static final int backgroundInsetStart = 0x7f03004d;

  public static final int backgroundInsetTop = 0x7f03004e;

  public static final int backgroundOverlayColorAlpha = 0x7f03004f;

  public static final int backgroundSplit = 0x7f030050;

  public static final int backgroundStacked = 0x7f030051;

  public static final int backgroundTint = 0x7f030052;

  public static final int backgroundTintMode = 0x7f030053;

  /**
   * Six badge fields, 0x54 through 0x59. badgeWidePadding at 0x58 comes before badgeWithTextRadius
   * at 0x59 because, after the shared badgeWi, the letter d sorts before t.
   */
  public static final int badgeGravity = 0x7f030054;

  public static final int badgeRadius = 0x7f030055;

  public static final int badgeStyle = 0x7f030056;

  public static final int badgeTextColor = 0x7f030057;

  public static final int badgeWidePadding = 0x7f030058;

  public static final int badgeWithTextRadius = 0x7f030059;

  public static final int barLength = 0x7f03005a;

  public static final int bar_gravity = 0x7f03005b;

  public static final int bar_height = 0x7f03005c;

  public static final int barrierAllowsGoneWidgets = 0x7f03005d;

  public static final int barrierDirection = 0x7f03005e;

  public static final int barrierMargin = 0x7f03005f;

  /**
   * The behavior_ names span 0x60 to 0x6a, so 0x6a − 0x60 + 1 = 11 fields. behavior_autoHide sits
   * at position 96, which is 0x60, so its value can be checked straight from its place in the
   * list.
   */
  public static final int behavior_autoHide = 0x7f030060;

  public static final int behavior_autoShrink = 0x7f030061;

  public static final int behavior_draggable = 0x7f030062;

  public static final int behavior_expandedOffset = 0x7f030063;

  public static final int behavior_fitToContents = 0x7f030064;

  public static final int behavior_halfExpandedRatio = 0x7f030065;

  public static final int behavior_hideable = 0x7f030066;

  public static final int behavior_overlapTop = 0x7f030067;

  public static final int behavior_peekHeight = 0x7f030068;

  public static final int behavior_saveFlags = 0x7f030069;

  public static final int behavior_skipCollapsed = 0x7f03006a;

  public static final int borderWidth = 0x7f03006b;

  public static final int borderlessButtonStyle = 0x7f03006c;

  public static final int bottomAppBarStyle = 0x7f03006d;

  public static final int bottomInsetScrimEnabled = 0x7f03006e;

  public static final int bottomNavigationStyle = 0x7f03006f;

  public static final int bottomSheetDialogTheme = 0x7f030070;

  public static final int bottomSheetStyle = 0x7f030071;

  /**
   * Eleven box fields, from boxBackgroundColor at 0x72 to boxStrokeWidthFocused at 0x7c.
   * boxStrokeWidth at 0x7b precedes boxStrokeWidthFocused because it is a prefix of it;
   * brightGreenColor then follows at 0x7d.
   */
  public static final int boxBackgroundColor = 0x7f030072;

  public static final int boxBackgroundMode = 0x7f030073;

  public static final int boxCollapsedPaddingTop = 0x7f030074;

  public static final int boxCornerRadiusBottomEnd = 0x7f030075;

  public static final int boxCornerRadiusBottomStart = 0x7f030076;

  public static final int boxCornerRadiusTopEnd = 0x7f030077;

  public static final int boxCornerRadiusTopStart = 0x7f030078;

  public static final int boxStrokeColor = 0x7f030079;

  public static final int boxStrokeErrorColor = 0x7f03007a;

  public static final int boxStrokeWidth = 0x7f03007b;

  public static final int boxStrokeWidthFocused = 0x7f03007c;

  public static final int brightGreenColor = 0x7f03007d;

  public static final int brightness = 0x7f03007e;

  public static final int buffered_color = 0x7f03007f;

  /**
   * buttonBarButtonStyle is position 128, which is 0x80, and the field before it, buffered_color,
   * holds 0x7f03007f. The step from 0x7f to 0x80 is still plus one, so no value was skipped where
   * the low byte passes its midpoint.
   */
  public static final int buttonBarButtonStyle = 0x7f030080;

  public static final int buttonBarNegativeButtonStyle = 0x7f030081;

  public static final int buttonBarNeutralButtonStyle = 0x7f030082;

  public static final int buttonBarPositiveButtonStyle = 0x7f030083;

  public static final int buttonBarStyle = 0x7f030084;

  public static final int buttonCompat = 0x7f030085;

  public static final int buttonGravity = 0x7f030086;

  public static final int buttonIconDimen = 0x7f030087;

  public static final int buttonPanelSideLayout = 0x7f030088;

  public static final int buttonSize = 0x7f030089;

  public static final int buttonStyle = 0x7f03008a;

  public static final int buttonStyleSmall = 0x7f03008b;

  public static final int buttonTint = 0x7f03008c;

  public static final int buttonTintMode = 0x7f03008d;

  public static final int callGreenColor = 0x7f03008e;

  /**
   * Eight card fields take 0x8f through 0x96, ending with cardViewStyle at position 150, which is
   * 0x96. Each of the eight has its own id, so code that reads one card value learns nothing about
   * the others.
   */
  public static final int cardBackgroundColor = 0x7f03008f;

  public static final int cardCornerRadius = 0x7f030090;

  public static final int cardElevation = 0x7f030091;

  public static final int cardForegroundColor = 0x7f030092;

  public static final int cardMaxElevation = 0x7f030093;

  public static final int cardPreventCornerOverlap = 0x7f030094;

  public static final int cardUseCompatPadding = 0x7f030095;

  public static final int cardViewStyle = 0x7f030096;

  public static final int centerIfNoTextEnabled = 0x7f030097;

  public static final int chainUseRtl = 0x7f030098;

  public static final int changeLogFileResourceId = 0x7f030099;

  public static final int changeLogFileResourceUrl = 0x7f03009a;

  public static final int chatBubbleIncomingNormal = 0x7f03009b;

  public static final int chatBubbleIncomingNormalExt = 0x7f03009c;

  public static final int chatBubbleOutgoingNormal = 0x7f03009d;

  public static final int chatBubbleOutgoingNormalExt = 0x7f03009e;

  public static final int checkBoxPreferenceStyle = 0x7f03009f;

  public static final int checkMarkCompat = 0x7f0300a0;

  public static final int checkMarkTint = 0x7f0300a1;

  public static final int checkMarkTintMode = 0x7f0300a2;

  public static final int checkboxStyle = 0x7f0300a3;

  public static final int checkedButton = 0x7f0300a4;

  public static final int checkedChip = 0x7f0300a5;

  public static final int checkedIcon = 0x7f0300a6;

  public static final int checkedIconEnabled = 0x7f0300a7;

  public static final int checkedIconGravity = 0x7f0300a8;

  public static final int checkedIconMargin = 0x7f0300a9;

  public static final int checkedIconSize = 0x7f0300aa;

  public static final int checkedIconTint = 0x7f0300ab;

  public static final int checkedIconVisible = 0x7f0300ac;

  public static final int checkedTextViewStyle = 0x7f0300ad;

  public static final int chipBackgroundColor = 0x7f0300ae;

  public static final int chipCornerRadius = 0x7f0300af;

  public static final int chipEndPadding = 0x7f0300b0;

  public static final int chipGroupStyle = 0x7f0300b1;

  public static final int chipIcon = 0x7f0300b2;

  public static final int chipIconEnabled = 0x7f0300b3;

  public static final int chipIconSize = 0x7f0300b4;

  public static final int chipIconTint = 0x7f0300b5;

  public static final int chipIconVisible = 0x7f0300b6;

  public static final int chipMinHeight = 0x7f0300b7;

  public static final int chipMinTouchTargetSize = 0x7f0300b8;

  public static final int chipSpacing = 0x7f0300b9;

  public static final int chipSpacingHorizontal = 0x7f0300ba;

  public static final int chipSpacingVertical = 0x7f0300bb;

  public static final int chipStandaloneStyle = 0x7f0300bc;

  public static final int chipStartPadding = 0x7f0300bd;

  public static final int chipStrokeColor = 0x7f0300be;

  public static final int chipStrokeWidth = 0x7f0300bf;

  public static final int chipStyle = 0x7f0300c0;

  public static final int chipSurfaceColor = 0x7f0300c1;

  public static final int circleCrop = 0x7f0300c2;

  public static final int circleRadius = 0x7f0300c3;

  public static final int circularProgressIndicatorStyle = 0x7f0300c4;

  /**
   * The five civ_ fields take 0xc5 to 0xc9. cl_arrow_color follows at 0xca and then clickAction at
   * 0xcb, because cl_ sorts ahead of cli when underscore, 0x5F, is compared with i, 0x69.
   */
  public static final int civ_border_color = 0x7f0300c5;

  public static final int civ_border_overlay = 0x7f0300c6;

  public static final int civ_border_width = 0x7f0300c7;

  public static final int civ_corner_radius = 0x7f0300c8;

  public static final int civ_fill_color = 0x7f0300c9;

  public static final int cl_arrow_color = 0x7f0300ca;

  public static final int clickAction = 0x7f0300cb;

  public static final int clockFaceBackgroundColor = 0x7f0300cc;

  public static final int clockHandColor = 0x7f0300cd;

  public static final int clockIcon = 0x7f0300ce;

  public static final int clockNumberTextColor = 0x7f0300cf;

  public static final int closeIcon = 0x7f0300d0;

  public static final int closeIconEnabled = 0x7f0300d1;

  public static final int closeIconEndPadding = 0x7f0300d2;

  public static final int closeIconSize = 0x7f0300d3;

  public static final int closeIconStartPadding = 0x7f0300d4;

  public static final int closeIconTint = 0x7f0300d5;

  public static final int closeIconVisible = 0x7f0300d6;

  public static final int closeItemLayout = 0x7f0300d7;

  public static final int collapseContentDescription = 0x7f0300d8;

  public static final int collapseIcon = 0x7f0300d9;

  public static final int collapsedSize = 0x7f0300da;

  public static final int collapsedTitleGravity = 0x7f0300db;

  public static final int collapsedTitleTextAppearance = 0x7f0300dc;

  public static final int collapsedTitleTextColor = 0x7f0300dd;

  public static final int collapsingToolbarLayoutLargeSize = 0x7f0300de;

  public static final int collapsingToolbarLayoutLargeStyle = 0x7f0300df;

  public static final int collapsingToolbarLayoutMediumSize = 0x7f0300e0;

  public static final int collapsingToolbarLayoutMediumStyle = 0x7f0300e1;

  public static final int collapsingToolbarLayoutStyle = 0x7f0300e2;

  /**
   * color opens a block of 41 color-prefixed fields, from 0xe3 at position 227 to
   * colorTertiaryContainer at 0x10b, position 267. Since 267 − 227 + 1 = 41, the block has no
   * gaps.
   */
  public static final int color = 0x7f0300e3;

  public static final int colorAccent = 0x7f0300e4;

  public static final int colorBackgroundFloating = 0x7f0300e5;

  public static final int colorButtonNormal = 0x7f0300e6;

  public static final int colorContainer = 0x7f0300e7;

  public static final int colorControlActivated = 0x7f0300e8;

  public static final int colorControlHighlight = 0x7f0300e9;

  public static final int colorControlNormal = 0x7f0300ea;

  public static final int colorError = 0x7f0300eb;

  public static final int colorErrorContainer = 0x7f0300ec;

  public static final int colorOnBackground = 0x7f0300ed;

  public static final int colorOnContainer = 0x7f0300ee;

  public static final int colorOnError = 0x7f0300ef;

  public static final int colorOnErrorContainer = 0x7f0300f0;

  public static final int colorOnPrimary = 0x7f0300f1;

  public static final int colorOnPrimaryContainer = 0x7f0300f2;

  public static final int colorOnPrimarySurface = 0x7f0300f3;

  public static final int colorOnSecondary = 0x7f0300f4;

  public static final int colorOnSecondaryContainer = 0x7f0300f5;

  public static final int colorOnSurface = 0x7f0300f6;

  public static final int colorOnSurfaceInverse = 0x7f0300f7;

  public static final int colorOnSurfaceVariant = 0x7f0300f8;

  public static final int colorOnTertiary = 0x7f0300f9;

  public static final int colorOnTertiaryContainer = 0x7f0300fa;

  public static final int colorOutline = 0x7f0300fb;

  public static final int colorPrimary = 0x7f0300fc;

  public static final int colorPrimaryContainer = 0x7f0300fd;

  public static final int colorPrimaryDark = 0x7f0300fe;

  /**
   * colorPrimaryInverse is position 255, 0x7f0300ff, and the next field, colorPrimarySurface, is
   * 0x7f030100. Values carry across hex digits like plain integer addition, so past the first 256
   * entries a field's position cannot be read from its last two hex digits; subtract the full base
   * 0x7f030000 instead.
   */
  public static final int colorPrimaryInverse = 0x7f0300ff;

  public static final int colorPrimarySurface = 0x7f030100;

  public static final int colorPrimaryVariant = 0x7f030101;

  public static final int colorScheme = 0x7f030102;

  public static final int colorSecondary = 0x7f030103;

  public static final int colorSecondaryContainer = 0x7f030104;

  public static final int colorSecondaryVariant = 0x7f030105;

  public static final int colorSurface = 0x7f030106;

  public static final int colorSurfaceInverse = 0x7f030107;

  public static final int colorSurfaceVariant = 0x7f030108;

  public static final int colorSwitchThumbNormal = 0x7f030109;

  public static final int colorTertiary = 0x7f03010a;

  public static final int colorTertiaryContainer = 0x7f03010b;

  public static final int commitIcon = 0x7f03010c;

  public static final int constraintSet = 0x7f03010d;

  public static final int constraintSetEnd = 0x7f03010e;

  public static final int constraintSetStart = 0x7f03010f;

  /**
   * constraint_referenced_ids at 0x110 precedes constraints at 0x111 because underscore, 0x5F, is
   * smaller than s, 0x73. constraintSet, constraintSetEnd and constraintSetStart, at 0x10d to
   * 0x10f, come before both because S, 0x53, is smaller still.
   */
  public static final int constraint_referenced_ids = 0x7f030110;

  public static final int constraints = 0x7f030111;

  public static final int contactsDividerColor = 0x7f030112;

  public static final int content = 0x7f030113;

  public static final int contentDescription = 0x7f030114;

  public static final int contentInsetEnd = 0x7f030115;

  public static final int contentInsetEndWithActions = 0x7f030116;

  public static final int contentInsetLeft = 0x7f030117;

  public static final int contentInsetRight = 0x7f030118;

  public static final int contentInsetStart = 0x7f030119;

  public static final int contentInsetStartWithNavigation = 0x7f03011a;

  public static final int contentPadding = 0x7f03011b;

  public static final int contentPaddingBottom = 0x7f03011c;

  public static final int contentPaddingEnd = 0x7f03011d;

  public static final int contentPaddingLeft = 0x7f03011e;

  public static final int contentPaddingRight = 0x7f03011f;

  public static final int contentPaddingStart = 0x7f030120;

  public static final int contentPaddingTop = 0x7f030121;

  public static final int contentScrim = 0x7f030122;

  public static final int contrast = 0x7f030123;

  public static final int controlBackground = 0x7f030124;

  public static final int controller_layout_id = 0x7f030125;

  /**
   * The conversation names take 16 fields, conversationBGColor at 0x126 through
   * conversationTitleTextColor at 0x135. conversationBGColor precedes conversationBGDrawable
   * because C sorts before D, the first place where the two names differ.
   */
  public static final int conversationBGColor = 0x7f030126;

  public static final int conversationBGDrawable = 0x7f030127;

  public static final int conversationDateBGColor = 0x7f030128;

  public static final int conversationDateTextColor = 0x7f030129;

  public static final int conversationEncryptionBGColor = 0x7f03012a;

  public static final int conversationEncryptionTextColor = 0x7f03012b;

  public static final int conversationMarkedBGColor = 0x7f03012c;

  public static final int conversationMarkedToolbarColor = 0x7f03012d;

  public static final int conversationOutReplyBGColor = 0x7f03012e;

  public static final int conversationOutReplyBorderColor = 0x7f03012f;

  public static final int conversationReplyBGColor = 0x7f030130;

  public static final int conversationScrollToBottomBG = 0x7f030131;

  public static final int conversationSubTextColor = 0x7f030132;

  public static final int conversationTextColor = 0x7f030133;

  public static final int conversationTimeTextColor = 0x7f030134;

  public static final int conversationTitleTextColor = 0x7f030135;

  public static final int coordinatorLayoutStyle = 0x7f030136;

  public static final int cornerFamily = 0x7f030137;

  public static final int cornerFamilyBottomLeft = 0x7f030138;

  public static final int cornerFamilyBottomRight = 0x7f030139;

  public static final int cornerFamilyTopLeft = 0x7f03013a;

  public static final int cornerFamilyTopRight = 0x7f03013b;

  public static final int cornerRadius = 0x7f03013c;

  public static final int cornerSize = 0x7f03013d;

  public static final int cornerSizeBottomLeft = 0x7f03013e;

  public static final int cornerSizeBottomRight = 0x7f03013f;

  public static final int cornerSizeTopLeft = 0x7f030140;

  public static final int cornerSizeTopRight = 0x7f030141;

  public static final int counterEnabled = 0x7f030142;

  public static final int counterMaxLength = 0x7f030143;

  public static final int counterOverflowTextAppearance = 0x7f030144;

  public static final int counterOverflowTextColor = 0x7f030145;

  public static final int counterTextAppearance = 0x7f030146;

  public static final int counterTextColor = 0x7f030147;

  public static final int counter_time_color = 0x7f030148;

  public static final int crl_percent = 0x7f030149;

  /**
   * The crop block holds 32 fields, 0x14a to 0x169, so it is among the largest runs of one prefix.
   * cropAspectRatioX at 0x14a and cropAspectRatioY at 0x14b sit side by side, the final X and Y
   * deciding the order by their character codes.
   */
  public static final int cropAspectRatioX = 0x7f03014a;

  public static final int cropAspectRatioY = 0x7f03014b;

  public static final int cropAutoZoomEnabled = 0x7f03014c;

  public static final int cropBackgroundColor = 0x7f03014d;

  public static final int cropBorderCornerColor = 0x7f03014e;

  public static final int cropBorderCornerLength = 0x7f03014f;

  public static final int cropBorderCornerOffset = 0x7f030150;

  public static final int cropBorderCornerThickness = 0x7f030151;

  public static final int cropBorderLineColor = 0x7f030152;

  public static final int cropBorderLineThickness = 0x7f030153;

  public static final int cropFixAspectRatio = 0x7f030154;

  public static final int cropFlipHorizontally = 0x7f030155;

  public static final int cropFlipVertically = 0x7f030156;

  public static final int cropGuidelines = 0x7f030157;

  public static final int cropGuidelinesColor = 0x7f030158;

  public static final int cropGuidelinesThickness = 0x7f030159;

  public static final int cropInitialCropWindowPaddingRatio = 0x7f03015a;

  public static final int cropMaxCropResultHeightPX = 0x7f03015b;

  public static final int cropMaxCropResultWidthPX = 0x7f03015c;

  public static final int cropMaxZoom = 0x7f03015d;

  public static final int cropMinCropResultHeightPX = 0x7f03015e;

  public static final int cropMinCropResultWidthPX = 0x7f03015f;

  public static final int cropMinCropWindowHeight = 0x7f030160;

  public static final int cropMinCropWindowWidth = 0x7f030161;

  public static final int cropMultiTouchEnabled = 0x7f030162;

  public static final int cropSaveBitmapToInstanceState = 0x7f030163;

  public static final int cropScaleType = 0x7f030164;

  public static final int cropShape = 0x7f030165;

  public static final int cropShowCropOverlay = 0x7f030166;

  public static final int cropShowProgressBar = 0x7f030167;

  public static final int cropSnapRadius = 0x7f030168;

  public static final int cropTouchRadius = 0x7f030169;

  public static final int crossfade = 0x7f03016a;

  public static final int currentState = 0x7f03016b;

  public static final int curveFit = 0x7f03016c;

  /**
   * Nine custom fields run from customBoolean at 0x16d to customStringValue at 0x175.
   * customNavigationLayout at 0x173 falls between customIntegerValue and customPixelDimension
   * purely by spelling, so it is interleaved with the others.
   */
  public static final int customBoolean = 0x7f03016d;

  public static final int customColorDrawableValue = 0x7f03016e;

  public static final int customColorValue = 0x7f03016f;

  public static final int customDimension = 0x7f030170;

  public static final int customFloatValue = 0x7f030171;

  public static final int customIntegerValue = 0x7f030172;

  public static final int customNavigationLayout = 0x7f030173;

  public static final int customPixelDimension = 0x7f030174;

  public static final int customStringValue = 0x7f030175;

  public static final int darkGreyColor = 0x7f030176;

  public static final int dayInvalidStyle = 0x7f030177;

  public static final int daySelectedStyle = 0x7f030178;

  public static final int dayStyle = 0x7f030179;

  public static final int dayTodayStyle = 0x7f03017a;

  public static final int defaultDuration = 0x7f03017b;

  public static final int defaultQueryHint = 0x7f03017c;

  public static final int defaultState = 0x7f03017d;

  public static final int defaultUser = 0x7f03017e;

  public static final int defaultUserProfile = 0x7f03017f;

  public static final int defaultValue = 0x7f030180;

  public static final int default_artwork = 0x7f030181;

  public static final int deltaPolarAngle = 0x7f030182;

  public static final int deltaPolarRadius = 0x7f030183;

  public static final int dependency = 0x7f030184;

  public static final int deriveConstraintsFrom = 0x7f030185;

  /**
   * Fifteen dialog fields, dialogBGColor at 0x186 through dialogTitleColor at 0x194. dialogTheme
   * at 0x191 precedes dialogTitle at 0x192 because h sorts before i, and dialogTitle precedes
   * dialogTitleBGColor as its prefix.
   */
  public static final int dialogBGColor = 0x7f030186;

  public static final int dialogButtonColor = 0x7f030187;

  public static final int dialogCornerRadius = 0x7f030188;

  public static final int dialogDividerColor = 0x7f030189;

  public static final int dialogIcon = 0x7f03018a;

  public static final int dialogLayout = 0x7f03018b;

  public static final int dialogMessage = 0x7f03018c;

  public static final int dialogPreferenceStyle = 0x7f03018d;

  public static final int dialogPreferredPadding = 0x7f03018e;

  public static final int dialogTextColor = 0x7f03018f;

  public static final int dialogTextHintColor = 0x7f030190;

  public static final int dialogTheme = 0x7f030191;

  public static final int dialogTitle = 0x7f030192;

  public static final int dialogTitleBGColor = 0x7f030193;

  public static final int dialogTitleColor = 0x7f030194;

  public static final int dimWhiteColor = 0x7f030195;

  public static final int disableDependentsState = 0x7f030196;

  public static final int displayOptions = 0x7f030197;

  public static final int divider = 0x7f030198;

  public static final int dividerColor = 0x7f030199;

  public static final int dividerHorizontal = 0x7f03019a;

  public static final int dividerInsetEnd = 0x7f03019b;

  public static final int dividerInsetStart = 0x7f03019c;

  public static final int dividerPadding = 0x7f03019d;

  public static final int dividerThickness = 0x7f03019e;

  public static final int dividerVertical = 0x7f03019f;

  public static final int dragDirection = 0x7f0301a0;

  public static final int dragScale = 0x7f0301a1;

  public static final int dragThreshold = 0x7f0301a2;

  public static final int drawPath = 0x7f0301a3;

  /**
   * The drawable names run from drawableBottomCompat at 0x1a4 to drawableTopCompat at 0x1ac, nine
   * fields. The side-named Compat fields are not kept together: drawableSize, drawableTint and
   * drawableTintMode fall between them, since only characters decide the order.
   */
  public static final int drawableBottomCompat = 0x7f0301a4;

  public static final int drawableEndCompat = 0x7f0301a5;

  public static final int drawableLeftCompat = 0x7f0301a6;

  public static final int drawableRightCompat = 0x7f0301a7;

  public static final int drawableSize = 0x7f0301a8;

  public static final int drawableStartCompat = 0x7f0301a9;

  public static final int drawableTint = 0x7f0301aa;

  public static final int drawableTintMode = 0x7f0301ab;

  public static final int drawableTopCompat = 0x7f0301ac;

  public static final int drawerArrowStyle = 0x7f0301ad;

  public static final int drawerLayoutCornerSize = 0x7f0301ae;

  public static final int drawerLayoutStyle = 0x7f0301af;

  public static final int dropDownListViewStyle = 0x7f0301b0;

  public static final int dropdownListPreferredItemHeight = 0x7f0301b1;

  public static final int dropdownPreferenceStyle = 0x7f0301b2;

  public static final int duration = 0x7f0301b3;

  public static final int dynamicColorThemeOverlay = 0x7f0301b4;

  public static final int editTextBackground = 0x7f0301b5;

  public static final int editTextColor = 0x7f0301b6;

  public static final int editTextHintColor = 0x7f0301b7;

  public static final int editTextPreferenceStyle = 0x7f0301b8;

  public static final int editTextStyle = 0x7f0301b9;

  public static final int editTextTextColor = 0x7f0301ba;

  public static final int elevation = 0x7f0301bb;

  public static final int elevationOverlayAccentColor = 0x7f0301bc;

  public static final int elevationOverlayColor = 0x7f0301bd;

  public static final int elevationOverlayEnabled = 0x7f0301be;

  public static final int emojiCompatEnabled = 0x7f0301bf;

  public static final int emojiSize = 0x7f0301c0;

  public static final int enableEdgeToEdge = 0x7f0301c1;

  public static final int enabled = 0x7f0301c2;

  /**
   * Six endIcon fields, 0x1c3 to 0x1c8. endIconTint at 0x1c7 precedes endIconTintMode at 0x1c8 as
   * its prefix, a pattern that repeats for every Tint and TintMode pair in the class.
   */
  public static final int endIconCheckable = 0x7f0301c3;

  public static final int endIconContentDescription = 0x7f0301c4;

  public static final int endIconDrawable = 0x7f0301c5;

  public static final int endIconMode = 0x7f0301c6;

  public static final int endIconTint = 0x7f0301c7;

  public static final int endIconTintMode = 0x7f0301c8;

  public static final int enforceMaterialTheme = 0x7f0301c9;

  public static final int enforceTextAppearance = 0x7f0301ca;

  public static final int ensureMinTouchTargetSize = 0x7f0301cb;

  public static final int entries = 0x7f0301cc;

  public static final int entryValues = 0x7f0301cd;

  public static final int errorContentDescription = 0x7f0301ce;

  public static final int errorEnabled = 0x7f0301cf;

  public static final int errorIconDrawable = 0x7f0301d0;

  public static final int errorIconTint = 0x7f0301d1;

  public static final int errorIconTintMode = 0x7f0301d2;

  public static final int errorTextAppearance = 0x7f0301d3;

  public static final int errorTextColor = 0x7f0301d4;

  public static final int expandActivityOverflowButtonDrawable = 0x7f0301d5;

  public static final int expanded = 0x7f0301d6;

  public static final int expandedHintEnabled = 0x7f0301d7;

  public static final int expandedTitleGravity = 0x7f0301d8;

  public static final int expandedTitleMargin = 0x7f0301d9;

  public static final int expandedTitleMarginBottom = 0x7f0301da;

  public static final int expandedTitleMarginEnd = 0x7f0301db;

  public static final int expandedTitleMarginStart = 0x7f0301dc;

  public static final int expandedTitleMarginTop = 0x7f0301dd;

  public static final int expandedTitleTextAppearance = 0x7f0301de;

  public static final int expandedTitleTextColor = 0x7f0301df;

  public static final int extendMotionSpec = 0x7f0301e0;

  /**
   * Five extendedFloatingActionButton fields, 0x1e1 through 0x1e5. The plain Style name sits
   * third, at 0x1e3, not first, because after the shared prefix the letters P, S for Secondary and
   * S for Style are compared character by character.
   */
  public static final int extendedFloatingActionButtonPrimaryStyle = 0x7f0301e1;

  public static final int extendedFloatingActionButtonSecondaryStyle = 0x7f0301e2;

  public static final int extendedFloatingActionButtonStyle = 0x7f0301e3;

  public static final int extendedFloatingActionButtonSurfaceStyle = 0x7f0301e4;

  public static final int extendedFloatingActionButtonTertiaryStyle = 0x7f0301e5;

  public static final int extraMultilineHeightEnabled = 0x7f0301e6;

  public static final int fabAlignmentMode = 0x7f0301e7;

  public static final int fabAnimationMode = 0x7f0301e8;

  public static final int fabBGColor = 0x7f0301e9;

  public static final int fabCradleMargin = 0x7f0301ea;

  public static final int fabCradleRoundedCornerRadius = 0x7f0301eb;

  public static final int fabCradleVerticalOffset = 0x7f0301ec;

  public static final int fabCustomSize = 0x7f0301ed;

  public static final int fabSize = 0x7f0301ee;

  /**
   * fab_addButtonColorNormal at 0x1ef follows fabSize at 0x1ee because S, 0x53, sorts before
   * underscore, 0x5F. The fab_ block runs 18 fields, to fab_title at 0x200, and fastScrollEnabled
   * follows at 0x201 because b sorts before s.
   */
  public static final int fab_addButtonColorNormal = 0x7f0301ef;

  public static final int fab_addButtonColorPressed = 0x7f0301f0;

  public static final int fab_addButtonPlusIconColor = 0x7f0301f1;

  public static final int fab_addButtonSize = 0x7f0301f2;

  public static final int fab_addButtonStrokeVisible = 0x7f0301f3;

  public static final int fab_colorDisabled = 0x7f0301f4;

  public static final int fab_colorNormal = 0x7f0301f5;

  public static final int fab_colorPressed = 0x7f0301f6;

  public static final int fab_expandDirection = 0x7f0301f7;

  public static final int fab_icon = 0x7f0301f8;

  public static final int fab_labelStyle = 0x7f0301f9;

  public static final int fab_labelsPosition = 0x7f0301fa;

  public static final int fab_menuText = 0x7f0301fb;

  public static final int fab_menuTextSize = 0x7f0301fc;

  public static final int fab_plusIconColor = 0x7f0301fd;

  public static final int fab_size = 0x7f0301fe;

  public static final int fab_stroke_visible = 0x7f0301ff;

  /**
   * fab_title is position 512, value 0x7f030200. Another carry point of the plus-one sequence; the
   * field before it holds 0x7f0301ff, confirming no value is missing.
   */
  public static final int fab_title = 0x7f030200;

  public static final int fastScrollEnabled = 0x7f030201;

  public static final int fastScrollHorizontalThumbDrawable = 0x7f030202;

  public static final int fastScrollHorizontalTrackDrawable = 0x7f030203;

  public static final int fastScrollVerticalThumbDrawable = 0x7f030204;

  public static final int fastScrollVerticalTrackDrawable = 0x7f030205;

  public static final int firstBaselineToTopHeight = 0x7f030206;

  public static final int floatingActionButtonLargePrimaryStyle = 0x7f030207;

  public static final int floatingActionButtonLargeSecondaryStyle = 0x7f030208;

  public static final int floatingActionButtonLargeStyle = 0x7f030209;

  public static final int floatingActionButtonLargeSurfaceStyle = 0x7f03020a;

  public static final int floatingActionButtonLargeTertiaryStyle = 0x7f03020b;

  public static final int floatingActionButtonPrimaryStyle = 0x7f03020c;

  public static final int floatingActionButtonSecondaryStyle = 0x7f03020d;

  public static final int floatingActionButtonStyle = 0x7f03020e;

  public static final int floatingActionButtonSurfaceStyle = 0x7f03020f;

  public static final int floatingActionButtonTertiaryStyle = 0x7f030210;

  /**
   * The flow_ names take 19 fields, flow_firstHorizontalBias at 0x211 through flow_wrapMode at
   * 0x223. The first, last and plain variants of each setting are scattered through the block,
   * because first, horizontal, last and vertical sort by their opening letters.
   */
  public static final int flow_firstHorizontalBias = 0x7f030211;

  public static final int flow_firstHorizontalStyle = 0x7f030212;

  public static final int flow_firstVerticalBias = 0x7f030213;

  public static final int flow_firstVerticalStyle = 0x7f030214;

  public static final int flow_horizontalAlign = 0x7f030215;

  public static final int flow_horizontalBias = 0x7f030216;

  public static final int flow_horizontalGap = 0x7f030217;

  public static final int flow_horizontalStyle = 0x7f030218;

  public static final int flow_lastHorizontalBias = 0x7f030219;

  public static final int flow_lastHorizontalStyle = 0x7f03021a;

  public static final int flow_lastVerticalBias = 0x7f03021b;

  public static final int flow_lastVerticalStyle = 0x7f03021c;

  public static final int flow_maxElementsWrap = 0x7f03021d;

  public static final int flow_padding = 0x7f03021e;

  public static final int flow_verticalAlign = 0x7f03021f;

  public static final int flow_verticalBias = 0x7f030220;

  public static final int flow_verticalGap = 0x7f030221;

  public static final int flow_verticalStyle = 0x7f030222;

  public static final int flow_wrapMode = 0x7f030223;

  /**
   * font opens a block of 12 fields ending at fontWeight, 0x22f. fontProviderAuthority through
   * fontProviderSystemFontFamily, seven fields at 0x226 to 0x22c, form a run inside it.
   */
  public static final int font = 0x7f030224;

  public static final int fontFamily = 0x7f030225;

  public static final int fontProviderAuthority = 0x7f030226;

  public static final int fontProviderCerts = 0x7f030227;

  public static final int fontProviderFetchStrategy = 0x7f030228;

  public static final int fontProviderFetchTimeout = 0x7f030229;

  public static final int fontProviderPackage = 0x7f03022a;

  public static final int fontProviderQuery = 0x7f03022b;

  public static final int fontProviderSystemFontFamily = 0x7f03022c;

  public static final int fontStyle = 0x7f03022d;

  public static final int fontVariationSettings = 0x7f03022e;

  public static final int fontWeight = 0x7f03022f;

  public static final int forceApplySystemWindowInsetTop = 0x7f030230;

  public static final int foregroundInsidePadding = 0x7f030231;

  public static final int forthBGColor = 0x7f030232;

  public static final int fragment = 0x7f030233;

  public static final int framePosition = 0x7f030234;

  public static final int gapBetweenBars = 0x7f030235;

  public static final int gestureInsetBottomIgnored = 0x7f030236;

  public static final int goIcon = 0x7f030237;

  public static final int greyIconColor = 0x7f030238;

  public static final int haloColor = 0x7f030239;

  public static final int haloRadius = 0x7f03023a;

  public static final int headerLayout = 0x7f03023b;

  public static final int height = 0x7f03023c;

  public static final int helperText = 0x7f03023d;

  public static final int helperTextEnabled = 0x7f03023e;

  public static final int helperTextTextAppearance = 0x7f03023f;

  public static final int helperTextTextColor = 0x7f030240;

  public static final int hideAnimationBehavior = 0x7f030241;

  public static final int hideMotionSpec = 0x7f030242;

  public static final int hideOnContentScroll = 0x7f030243;

  public static final int hideOnScroll = 0x7f030244;

  public static final int hide_during_ads = 0x7f030245;

  public static final int hide_on_touch = 0x7f030246;

  public static final int hintAnimationEnabled = 0x7f030247;

  public static final int hintEnabled = 0x7f030248;

  public static final int hintTextAppearance = 0x7f030249;

  public static final int hintTextColor = 0x7f03024a;

  public static final int homeAsUpIndicator = 0x7f03024b;

  public static final int homeLayout = 0x7f03024c;

  public static final int horizontalOffset = 0x7f03024d;

  public static final int horizontalOffsetWithText = 0x7f03024e;

  public static final int hoveredFocusedTranslationZ = 0x7f03024f;

  /**
   * icon is position 592, 0x250. iconifiedByDefault at 0x259 comes after iconTintMode at 0x258
   * because lowercase i, 0x69, is larger than uppercase T, 0x54, so a lowercase continuation lands
   * after all capitalised ones.
   */
  public static final int icon = 0x7f030250;

  public static final int iconEndPadding = 0x7f030251;

  public static final int iconGravity = 0x7f030252;

  public static final int iconPadding = 0x7f030253;

  public static final int iconSize = 0x7f030254;

  public static final int iconSpaceReserved = 0x7f030255;

  public static final int iconStartPadding = 0x7f030256;

  public static final int iconTint = 0x7f030257;

  public static final int iconTintMode = 0x7f030258;

  public static final int iconifiedByDefault = 0x7f030259;

  public static final int imageAspectRatio = 0x7f03025a;

  public static final int imageAspectRatioAdjust = 0x7f03025b;

  public static final int imageButtonStyle = 0x7f03025c;

  public static final int indeterminateAnimationType = 0x7f03025d;

  public static final int indeterminateProgressStyle = 0x7f03025e;

  public static final int indicatorColor = 0x7f03025f;

  public static final int indicatorDirectionCircular = 0x7f030260;

  public static final int indicatorDirectionLinear = 0x7f030261;

  public static final int indicatorInset = 0x7f030262;

  public static final int indicatorSize = 0x7f030263;

  public static final int initialActivityCount = 0x7f030264;

  public static final int initialExpandedChildrenCount = 0x7f030265;

  public static final int insetForeground = 0x7f030266;

  public static final int isLightTheme = 0x7f030267;

  public static final int isMaterial3Theme = 0x7f030268;

  public static final int isMaterialTheme = 0x7f030269;

  public static final int isPreferenceVisible = 0x7f03026a;

  /**
   * The item names form a block of 29 fields, itemActiveIndicatorStyle at 0x26b to
   * itemVerticalPadding at 0x287. keep_content_on_player_reset then follows at 0x288.
   */
  public static final int itemActiveIndicatorStyle = 0x7f03026b;

  public static final int itemBackground = 0x7f03026c;

  public static final int itemFillColor = 0x7f03026d;

  public static final int itemHorizontalPadding = 0x7f03026e;

  public static final int itemHorizontalTranslationEnabled = 0x7f03026f;

  public static final int itemIconPadding = 0x7f030270;

  public static final int itemIconSize = 0x7f030271;

  public static final int itemIconTint = 0x7f030272;

  public static final int itemMaxLines = 0x7f030273;

  public static final int itemMinHeight = 0x7f030274;

  public static final int itemPadding = 0x7f030275;

  public static final int itemPaddingBottom = 0x7f030276;

  public static final int itemPaddingTop = 0x7f030277;

  public static final int itemRippleColor = 0x7f030278;

  public static final int itemShapeAppearance = 0x7f030279;

  public static final int itemShapeAppearanceOverlay = 0x7f03027a;

  public static final int itemShapeFillColor = 0x7f03027b;

  public static final int itemShapeInsetBottom = 0x7f03027c;

  public static final int itemShapeInsetEnd = 0x7f03027d;

  public static final int itemShapeInsetStart = 0x7f03027e;

  public static final int itemShapeInsetTop = 0x7f03027f;

  public static final int itemSpacing = 0x7f030280;

  public static final int itemStrokeColor = 0x7f030281;

  public static final int itemStrokeWidth = 0x7f030282;

  public static final int itemTextAppearance = 0x7f030283;

  public static final int itemTextAppearanceActive = 0x7f030284;

  public static final int itemTextAppearanceInactive = 0x7f030285;

  public static final int itemTextColor = 0x7f030286;

  public static final int itemVerticalPadding = 0x7f030287;

  public static final int keep_content_on_player_reset = 0x7f030288;

  public static final int key = 0x7f030289;

  public static final int keyPositionType = 0x7f03028a;

  public static final int keyboardIcon = 0x7f03028b;

  public static final int keylines = 0x7f03028c;

  /**
   * lStar at 0x28d comes after keylines and before labelBehavior at 0x28e. Uppercase S, 0x53,
   * sorts ahead of lowercase a, 0x61, so the order is by raw character code, not by letters
   * ignoring case.
   */
  public static final int lStar = 0x7f03028d;

  public static final int labelBehavior = 0x7f03028e;

  public static final int labelStyle = 0x7f03028f;

  public static final int labelVisibilityMode = 0x7f030290;

  public static final int lastBaselineToBottomHeight = 0x7f030291;

  public static final int lastItemDecorated = 0x7f030292;

  /**
   * layout at 0x293 is followed by layoutDescription, layoutDuringTransition and layoutManager,
   * and only then by layout_anchor at 0x297. Every capital-letter continuation sorts before
   * underscore, so the camel-case names come ahead of the whole layout_ family.
   */
  public static final int layout = 0x7f030293;

  public static final int layoutDescription = 0x7f030294;

  public static final int layoutDuringTransition = 0x7f030295;

  public static final int layoutManager = 0x7f030296;

  public static final int layout_anchor = 0x7f030297;

  public static final int layout_anchorGravity = 0x7f030298;

  public static final int layout_behavior = 0x7f030299;

  public static final int layout_collapseMode = 0x7f03029a;

  public static final int layout_collapseParallaxMultiplier = 0x7f03029b;

  public static final int layout_constrainedHeight = 0x7f03029c;

  public static final int layout_constrainedWidth = 0x7f03029d;

  /**
   * layout_constraintBaseline_creator opens a run of 40 layout_constraint fields, 0x29e through
   * layout_constraintWidth_percent at 0x2c5, positions 670 to 709. Any name added inside this run
   * would shift all 40 that follow it and every field after them.
   */
  public static final int layout_constraintBaseline_creator = 0x7f03029e;

  public static final int layout_constraintBaseline_toBaselineOf = 0x7f03029f;

  public static final int layout_constraintBottom_creator = 0x7f0302a0;

  public static final int layout_constraintBottom_toBottomOf = 0x7f0302a1;

  public static final int layout_constraintBottom_toTopOf = 0x7f0302a2;

  public static final int layout_constraintCircle = 0x7f0302a3;

  public static final int layout_constraintCircleAngle = 0x7f0302a4;

  public static final int layout_constraintCircleRadius = 0x7f0302a5;

  public static final int layout_constraintDimensionRatio = 0x7f0302a6;

  public static final int layout_constraintEnd_toEndOf = 0x7f0302a7;

  public static final int layout_constraintEnd_toStartOf = 0x7f0302a8;

  public static final int layout_constraintGuide_begin = 0x7f0302a9;

  public static final int layout_constraintGuide_end = 0x7f0302aa;

  public static final int layout_constraintGuide_percent = 0x7f0302ab;

  public static final int layout_constraintHeight_default = 0x7f0302ac;

  public static final int layout_constraintHeight_max = 0x7f0302ad;

  public static final int layout_constraintHeight_min = 0x7f0302ae;

  public static final int layout_constraintHeight_percent = 0x7f0302af;

  public static final int layout_constraintHorizontal_bias = 0x7f0302b0;

  public static final int layout_constraintHorizontal_chainStyle = 0x7f0302b1;

  public static final int layout_constraintHorizontal_weight = 0x7f0302b2;

  public static final int layout_constraintLeft_creator = 0x7f0302b3;

  public static final int layout_constraintLeft_toLeftOf = 0x7f0302b4;

  public static final int layout_constraintLeft_toRightOf = 0x7f0302b5;

  public static final int layout_constraintRight_creator = 0x7f0302b6;

  public static final int layout_constraintRight_toLeftOf = 0x7f0302b7;

  public static final int layout_constraintRight_toRightOf = 0x7f0302b8;

  public static final int layout_constraintStart_toEndOf = 0x7f0302b9;

  public static final int layout_constraintStart_toStartOf = 0x7f0302ba;

  public static final int layout_constraintTag = 0x7f0302bb;

  public static final int layout_constraintTop_creator = 0x7f0302bc;

  public static final int layout_constraintTop_toBottomOf = 0x7f0302bd;

  public static final int layout_constraintTop_toTopOf = 0x7f0302be;

  public static final int layout_constraintVertical_bias = 0x7f0302bf;

  public static final int layout_constraintVertical_chainStyle = 0x7f0302c0;

  public static final int layout_constraintVertical_weight = 0x7f0302c1;

  public static final int layout_constraintWidth_default = 0x7f0302c2;

  public static final int layout_constraintWidth_max = 0x7f0302c3;

  public static final int layout_constraintWidth_min = 0x7f0302c4;

  public static final int layout_constraintWidth_percent = 0x7f0302c5;

  public static final int layout_dodgeInsetEdges = 0x7f0302c6;

  /**
   * layout_editor_absoluteX and layout_editor_absoluteY at 0x2c7 and 0x2c8 follow
   * layout_dodgeInsetEdges at 0x2c6 because e sorts after d. The layout_goneMargin names then
   * follow at 0x2c9 through 0x2ce.
   */
  public static final int layout_editor_absoluteX = 0x7f0302c7;

  public static final int layout_editor_absoluteY = 0x7f0302c8;

  public static final int layout_goneMarginBottom = 0x7f0302c9;

  public static final int layout_goneMarginEnd = 0x7f0302ca;

  public static final int layout_goneMarginLeft = 0x7f0302cb;

  public static final int layout_goneMarginRight = 0x7f0302cc;

  public static final int layout_goneMarginStart = 0x7f0302cd;

  public static final int layout_goneMarginTop = 0x7f0302ce;

  public static final int layout_insetEdge = 0x7f0302cf;

  public static final int layout_keyline = 0x7f0302d0;

  public static final int layout_optimizationLevel = 0x7f0302d1;

  public static final int layout_scrollEffect = 0x7f0302d2;

  public static final int layout_scrollFlags = 0x7f0302d3;

  public static final int layout_scrollInterpolator = 0x7f0302d4;

  public static final int liftOnScroll = 0x7f0302d5;

  public static final int liftOnScrollTargetViewId = 0x7f0302d6;

  public static final int lightGreyColor = 0x7f0302d7;

  public static final int limitBoundsTo = 0x7f0302d8;

  public static final int lineHeight = 0x7f0302d9;

  public static final int lineSpacing = 0x7f0302da;

  public static final int linearProgressIndicatorStyle = 0x7f0302db;

  public static final int listChoiceBackgroundIndicator = 0x7f0302dc;

  public static final int listChoiceIndicatorMultipleAnimated = 0x7f0302dd;

  public static final int listChoiceIndicatorSingleAnimated = 0x7f0302de;

  public static final int listDividerAlertDialog = 0x7f0302df;

  public static final int listItemLayout = 0x7f0302e0;

  public static final int listItemSelectedBG = 0x7f0302e1;

  public static final int listItemSelectedContactBG = 0x7f0302e2;

  public static final int listLayout = 0x7f0302e3;

  public static final int listMenuViewStyle = 0x7f0302e4;

  public static final int listPopupWindowStyle = 0x7f0302e5;

  public static final int listPreferredItemHeight = 0x7f0302e6;

  public static final int listPreferredItemHeightLarge = 0x7f0302e7;

  public static final int listPreferredItemHeightSmall = 0x7f0302e8;

  public static final int listPreferredItemPaddingEnd = 0x7f0302e9;

  public static final int listPreferredItemPaddingLeft = 0x7f0302ea;

  public static final int listPreferredItemPaddingRight = 0x7f0302eb;

  public static final int listPreferredItemPaddingStart = 0x7f0302ec;

  public static final int location = 0x7f0302ed;

  public static final int logo = 0x7f0302ee;

  public static final int logoAdjustViewBounds = 0x7f0302ef;

  public static final int logoDescription = 0x7f0302f0;

  public static final int logoScaleType = 0x7f0302f1;

  /**
   * Five main fields, mainBGColor at 0x2f2 to mainGreenTintColor at 0x2f6. mainGreenBGColor
   * precedes mainGreenColor because B sorts before C, even though the shorter name reads as the
   * more basic one.
   */
  public static final int mainBGColor = 0x7f0302f2;

  public static final int mainGreenBGColor = 0x7f0302f3;

  public static final int mainGreenColor = 0x7f0302f4;

  public static final int mainGreenTextColor = 0x7f0302f5;

  public static final int mainGreenTintColor = 0x7f0302f6;

  public static final int marginHorizontal = 0x7f0302f7;

  public static final int marginLeftSystemWindowInsets = 0x7f0302f8;

  public static final int marginRightSystemWindowInsets = 0x7f0302f9;

  public static final int marginTopSystemWindowInsets = 0x7f0302fa;

  /**
   * Six materialAlertDialog fields, 0x2fb to 0x300. The value carries inside this block,
   * materialAlertDialogTitlePanelStyle holding 0x7f0302ff and materialAlertDialogTitleTextStyle
   * 0x7f030300, so a block is not bounded by round numbers.
   */
  public static final int materialAlertDialogBodyTextStyle = 0x7f0302fb;

  public static final int materialAlertDialogButtonSpacerVisibility = 0x7f0302fc;

  public static final int materialAlertDialogTheme = 0x7f0302fd;

  public static final int materialAlertDialogTitleIconStyle = 0x7f0302fe;

  public static final int materialAlertDialogTitlePanelStyle = 0x7f0302ff;

  public static final int materialAlertDialogTitleTextStyle = 0x7f030300;

  public static final int materialButtonOutlinedStyle = 0x7f030301;

  public static final int materialButtonStyle = 0x7f030302;

  public static final int materialButtonToggleGroupStyle = 0x7f030303;

  public static final int materialCalendarDay = 0x7f030304;

  public static final int materialCalendarDayOfWeekLabel = 0x7f030305;

  public static final int materialCalendarFullscreenTheme = 0x7f030306;

  public static final int materialCalendarHeaderCancelButton = 0x7f030307;

  public static final int materialCalendarHeaderConfirmButton = 0x7f030308;

  public static final int materialCalendarHeaderDivider = 0x7f030309;

  public static final int materialCalendarHeaderLayout = 0x7f03030a;

  public static final int materialCalendarHeaderSelection = 0x7f03030b;

  public static final int materialCalendarHeaderTitle = 0x7f03030c;

  public static final int materialCalendarHeaderToggleButton = 0x7f03030d;

  public static final int materialCalendarMonth = 0x7f03030e;

  public static final int materialCalendarMonthNavigationButton = 0x7f03030f;

  public static final int materialCalendarStyle = 0x7f030310;

  public static final int materialCalendarTheme = 0x7f030311;

  public static final int materialCalendarYearNavigationButton = 0x7f030312;

  public static final int materialCardViewElevatedStyle = 0x7f030313;

  public static final int materialCardViewFilledStyle = 0x7f030314;

  public static final int materialCardViewOutlinedStyle = 0x7f030315;

  public static final int materialCardViewStyle = 0x7f030316;

  public static final int materialCircleRadius = 0x7f030317;

  public static final int materialClockStyle = 0x7f030318;

  public static final int materialDisplayDividerStyle = 0x7f030319;

  public static final int materialDividerHeavyStyle = 0x7f03031a;

  public static final int materialDividerStyle = 0x7f03031b;

  public static final int materialThemeOverlay = 0x7f03031c;

  public static final int materialTimePickerStyle = 0x7f03031d;

  public static final int materialTimePickerTheme = 0x7f03031e;

  public static final int materialTimePickerTitleStyle = 0x7f03031f;

  public static final int maxAcceleration = 0x7f030320;

  public static final int maxActionInlineWidth = 0x7f030321;

  public static final int maxButtonHeight = 0x7f030322;

  public static final int maxCharacterCount = 0x7f030323;

  public static final int maxHeight = 0x7f030324;

  public static final int maxImageSize = 0x7f030325;

  public static final int maxLines = 0x7f030326;

  public static final int maxVelocity = 0x7f030327;

  public static final int maxWidth = 0x7f030328;

  public static final int measureWithLargestChild = 0x7f030329;

  public static final int menu = 0x7f03032a;

  public static final int menuGravity = 0x7f03032b;

  public static final int mic_icon = 0x7f03032c;

  public static final int min = 0x7f03032d;

  public static final int minHeight = 0x7f03032e;

  public static final int minHideDelay = 0x7f03032f;

  public static final int minSeparation = 0x7f030330;

  public static final int minTouchTargetSize = 0x7f030331;

  public static final int minWidth = 0x7f030332;

  /**
   * Six mock_ fields, 0x333 to 0x338. minWidth at 0x332 sorts just before them because, after m,
   * the letter i precedes o.
   */
  public static final int mock_diagonalsColor = 0x7f030333;

  public static final int mock_label = 0x7f030334;

  public static final int mock_labelBackgroundColor = 0x7f030335;

  public static final int mock_labelColor = 0x7f030336;

  public static final int mock_showDiagonals = 0x7f030337;

  public static final int mock_showLabel = 0x7f030338;

  public static final int motionDebug = 0x7f030339;

  /**
   * Six motionDuration fields, 0x33a to 0x33f. Long precedes Medium and Medium precedes Short by
   * their first letters, and within each pair the digit 1 sorts before 2.
   */
  public static final int motionDurationLong1 = 0x7f03033a;

  public static final int motionDurationLong2 = 0x7f03033b;

  public static final int motionDurationMedium1 = 0x7f03033c;

  public static final int motionDurationMedium2 = 0x7f03033d;

  public static final int motionDurationShort1 = 0x7f03033e;

  public static final int motionDurationShort2 = 0x7f03033f;

  public static final int motionEasingAccelerated = 0x7f030340;

  public static final int motionEasingDecelerated = 0x7f030341;

  public static final int motionEasingEmphasized = 0x7f030342;

  public static final int motionEasingLinear = 0x7f030343;

  public static final int motionEasingStandard = 0x7f030344;

  public static final int motionInterpolator = 0x7f030345;

  public static final int motionPath = 0x7f030346;

  public static final int motionPathRotate = 0x7f030347;

  public static final int motionProgress = 0x7f030348;

  public static final int motionStagger = 0x7f030349;

  public static final int motionTarget = 0x7f03034a;

  public static final int motion_postLayoutCollision = 0x7f03034b;

  public static final int motion_triggerOnCollision = 0x7f03034c;

  public static final int moveWhenScrollAtTop = 0x7f03034d;

  public static final int multiChoiceItemLayout = 0x7f03034e;

  public static final int navigationContentDescription = 0x7f03034f;

  public static final int navigationIcon = 0x7f030350;

  public static final int navigationIconTint = 0x7f030351;

  public static final int navigationMode = 0x7f030352;

  public static final int navigationRailStyle = 0x7f030353;

  public static final int navigationViewStyle = 0x7f030354;

  public static final int negativeButtonText = 0x7f030355;

  public static final int nestedScrollFlags = 0x7f030356;

  public static final int nestedScrollViewStyle = 0x7f030357;

  public static final int nestedScrollable = 0x7f030358;

  public static final int numColumns = 0x7f030359;

  public static final int number = 0x7f03035a;

  public static final int numericModifiers = 0x7f03035b;

  public static final int onCross = 0x7f03035c;

  public static final int onHide = 0x7f03035d;

  public static final int onNegativeCross = 0x7f03035e;

  public static final int onPositiveCross = 0x7f03035f;

  public static final int onShow = 0x7f030360;

  public static final int onTouchUp = 0x7f030361;

  public static final int order = 0x7f030362;

  public static final int orderingFromXml = 0x7f030363;

  public static final int overlapAnchor = 0x7f030364;

  public static final int overlay = 0x7f030365;

  /**
   * Eight padding fields, paddingBottomNoButtons at 0x366 through paddingTopSystemWindowInsets at
   * 0x36d. paddingEnd and paddingStart are interleaved with the side-named SystemWindowInsets
   * fields, since only spelling sets the order.
   */
  public static final int paddingBottomNoButtons = 0x7f030366;

  public static final int paddingBottomSystemWindowInsets = 0x7f030367;

  public static final int paddingEnd = 0x7f030368;

  public static final int paddingLeftSystemWindowInsets = 0x7f030369;

  public static final int paddingRightSystemWindowInsets = 0x7f03036a;

  public static final int paddingStart = 0x7f03036b;

  public static final int paddingTopNoTitle = 0x7f03036c;

  public static final int paddingTopSystemWindowInsets = 0x7f03036d;

  public static final int panelBackground = 0x7f03036e;

  public static final int panelMenuListTheme = 0x7f03036f;

  public static final int panelMenuListWidth = 0x7f030370;

  public static final int passwordToggleContentDescription = 0x7f030371;

  public static final int passwordToggleDrawable = 0x7f030372;

  public static final int passwordToggleEnabled = 0x7f030373;

  public static final int passwordToggleTint = 0x7f030374;

  public static final int passwordToggleTintMode = 0x7f030375;

  public static final int pathMotionArc = 0x7f030376;

  public static final int path_percent = 0x7f030377;

  public static final int percentHeight = 0x7f030378;

  public static final int percentWidth = 0x7f030379;

  public static final int percentX = 0x7f03037a;

  public static final int percentY = 0x7f03037b;

  public static final int perpendicularPath_percent = 0x7f03037c;

  public static final int persistent = 0x7f03037d;

  public static final int pivotAnchor = 0x7f03037e;

  public static final int placeholderText = 0x7f03037f;

  public static final int placeholderTextAppearance = 0x7f030380;

  public static final int placeholderTextColor = 0x7f030381;

  public static final int placeholder_emptyVisibility = 0x7f030382;

  public static final int played_ad_marker_color = 0x7f030383;

  public static final int played_color = 0x7f030384;

  public static final int player_layout_id = 0x7f030385;

  public static final int popupMenuBackground = 0x7f030386;

  public static final int popupMenuStyle = 0x7f030387;

  public static final int popupTheme = 0x7f030388;

  public static final int popupWindowStyle = 0x7f030389;

  public static final int positiveButtonText = 0x7f03038a;

  /**
   * Fourteen preference fields, preferenceActivityStyle at 0x38b to preferenceTheme at 0x398.
   * preferenceFragmentCompatStyle, preferenceFragmentListStyle, preferenceFragmentPaddingSide and
   * preferenceFragmentStyle sit together because they share the longer prefix preferenceFragment.
   */
  public static final int preferenceActivityStyle = 0x7f03038b;

  public static final int preferenceCategoryStyle = 0x7f03038c;

  public static final int preferenceFragmentCompatStyle = 0x7f03038d;

  public static final int preferenceFragmentListStyle = 0x7f03038e;

  public static final int preferenceFragmentPaddingSide = 0x7f03038f;

  public static final int preferenceFragmentStyle = 0x7f030390;

  public static final int preferenceHeaderPanelStyle = 0x7f030391;

  public static final int preferenceInformationStyle = 0x7f030392;

  public static final int preferenceLayoutChild = 0x7f030393;

  public static final int preferenceListStyle = 0x7f030394;

  public static final int preferencePanelStyle = 0x7f030395;

  public static final int preferenceScreenStyle = 0x7f030396;

  public static final int preferenceStyle = 0x7f030397;

  public static final int preferenceTheme = 0x7f030398;

  public static final int prefixText = 0x7f030399;

  public static final int prefixTextAppearance = 0x7f03039a;

  public static final int prefixTextColor = 0x7f03039b;

  public static final int preserveIconSpacing = 0x7f03039c;

  public static final int pressedBGColor = 0x7f03039d;

  public static final int pressedTranslationZ = 0x7f03039e;

  public static final int progressBarPadding = 0x7f03039f;

  public static final int progressBarStyle = 0x7f0303a0;

  public static final int progress_color = 0x7f0303a1;

  public static final int queryBackground = 0x7f0303a2;

  public static final int queryHint = 0x7f0303a3;

  public static final int queryPatterns = 0x7f0303a4;

  public static final int radioButtonStyle = 0x7f0303a5;

  public static final int rangeFillColor = 0x7f0303a6;

  public static final int ratingBarStyle = 0x7f0303a7;

  public static final int ratingBarStyleIndicator = 0x7f0303a8;

  public static final int ratingBarStyleSmall = 0x7f0303a9;

  public static final int realtimeBlurRadius = 0x7f0303aa;

  public static final int realtimeDownsampleFactor = 0x7f0303ab;

  public static final int realtimeOverlayColor = 0x7f0303ac;

  public static final int recyclerViewStyle = 0x7f0303ad;

  public static final int redColor = 0x7f0303ae;

  public static final int region_heightLessThan = 0x7f0303af;

  public static final int region_heightMoreThan = 0x7f0303b0;

  public static final int region_widthLessThan = 0x7f0303b1;

  public static final int region_widthMoreThan = 0x7f0303b2;

  public static final int remain_color = 0x7f0303b3;

  public static final int renderColor = 0x7f0303b4;

  public static final int renderRange = 0x7f0303b5;

  public static final int renderType = 0x7f0303b6;

  public static final int repeat_toggle_modes = 0x7f0303b7;

  public static final int resize_mode = 0x7f0303b8;

  public static final int reverseLayout = 0x7f0303b9;

  public static final int ringtonePreferenceStyle = 0x7f0303ba;

  public static final int rippleColor = 0x7f0303bb;

  public static final int round = 0x7f0303bc;

  public static final int roundPercent = 0x7f0303bd;

  public static final int rowHeaderLayoutId = 0x7f0303be;

  public static final int rowLayoutId = 0x7f0303bf;

  public static final int saturation = 0x7f0303c0;

  public static final int sbl_show_border = 0x7f0303c1;

  public static final int scopeUris = 0x7f0303c2;

  public static final int scrimAnimationDuration = 0x7f0303c3;

  public static final int scrimBackground = 0x7f0303c4;

  public static final int scrimVisibleHeightTrigger = 0x7f0303c5;

  public static final int scrubber_color = 0x7f0303c6;

  public static final int scrubber_disabled_size = 0x7f0303c7;

  public static final int scrubber_dragged_size = 0x7f0303c8;

  public static final int scrubber_drawable = 0x7f0303c9;

  public static final int scrubber_enabled_size = 0x7f0303ca;

  public static final int searchHintIcon = 0x7f0303cb;

  public static final int searchIcon = 0x7f0303cc;

  public static final int searchViewStyle = 0x7f0303cd;

  public static final int secondBGColor = 0x7f0303ce;

  public static final int seekBarIncrement = 0x7f0303cf;

  public static final int seekBarPreferenceStyle = 0x7f0303d0;

  public static final int seekBarStyle = 0x7f0303d1;

  public static final int seek_color = 0x7f0303d2;

  public static final int selectable = 0x7f0303d3;

  public static final int selectableItemBackground = 0x7f0303d4;

  public static final int selectableItemBackgroundBorderless = 0x7f0303d5;

  public static final int selectionRequired = 0x7f0303d6;

  public static final int selectorSize = 0x7f0303d7;

  public static final int sendMessageBGColor = 0x7f0303d8;

  public static final int settingsDividerColor = 0x7f0303d9;

  /**
   * Five shapeAppearance fields at 0x3da to 0x3de come before the 15 shape_ fields at 0x3df to
   * 0x3ed. The capital A in shapeAppearance, 0x41, sorts ahead of underscore, 0x5F.
   */
  public static final int shapeAppearance = 0x7f0303da;

  public static final int shapeAppearanceLargeComponent = 0x7f0303db;

  public static final int shapeAppearanceMediumComponent = 0x7f0303dc;

  public static final int shapeAppearanceOverlay = 0x7f0303dd;

  public static final int shapeAppearanceSmallComponent = 0x7f0303de;

  public static final int shape_alert_dialog_custom_bg_drawable = 0x7f0303df;

  public static final int shape_circle_bright_green_fill_drawable = 0x7f0303e0;

  public static final int shape_circle_reply_container_bg_white_drawable = 0x7f0303e1;

  public static final int shape_circle_tab_status_indicator_selected_drawable = 0x7f0303e2;

  public static final int shape_circle_tab_status_indicator_un_selected_drawable = 0x7f0303e3;

  public static final int shape_circle_unread_count_drawable = 0x7f0303e4;

  public static final int shape_circle_white_conversation_scroll_to_bottom_bg_drawable = 0x7f0303e5;

  public static final int shape_conversation_date_drawable = 0x7f0303e6;

  public static final int shape_encryption_bg_drawable = 0x7f0303e7;

  public static final int shape_group_admin_round_corner_bright_green_border_drawable = 0x7f0303e8;

  public static final int shape_reply_container_bg_green_drawable = 0x7f0303e9;

  public static final int shape_reply_container_bg_white_drawable = 0x7f0303ea;

  public static final int shape_reply_rounded_top_bg_drawable = 0x7f0303eb;

  public static final int shape_round_corner_main_green_bg_drawable = 0x7f0303ec;

  public static final int shape_send_message_drawable = 0x7f0303ed;

  /**
   * Seven shimmer_ fields, 0x3ee to 0x3f4. shortcutMatchRequired then follows at 0x3f5 because,
   * after sh, the letter i precedes o.
   */
  public static final int shimmer_angle = 0x7f0303ee;

  public static final int shimmer_animation_duration = 0x7f0303ef;

  public static final int shimmer_auto_start = 0x7f0303f0;

  public static final int shimmer_color = 0x7f0303f1;

  public static final int shimmer_gradient_center_color_width = 0x7f0303f2;

  public static final int shimmer_mask_width = 0x7f0303f3;

  public static final int shimmer_reverse_animation = 0x7f0303f4;

  public static final int shortcutMatchRequired = 0x7f0303f5;

  public static final int shouldDisableView = 0x7f0303f6;

  public static final int showAnimationBehavior = 0x7f0303f7;

  public static final int showAsAction = 0x7f0303f8;

  public static final int showDelay = 0x7f0303f9;

  public static final int showDividers = 0x7f0303fa;

  public static final int showMotionSpec = 0x7f0303fb;

  public static final int showPaths = 0x7f0303fc;

  public static final int showSeekBarValue = 0x7f0303fd;

  public static final int showText = 0x7f0303fe;

  public static final int showTitle = 0x7f0303ff;

  /**
   * show_buffering is position 1024, value 0x7f030400, and it follows showTitle at 0x7f0303ff.
   * Here S, T and the other capitals of the showX names sort ahead of underscore, so the whole
   * show_ family comes after them.
   */
  public static final int show_buffering = 0x7f030400;

  public static final int show_fastforward_button = 0x7f030401;

  public static final int show_next_button = 0x7f030402;

  public static final int show_previous_button = 0x7f030403;

  public static final int show_rewind_button = 0x7f030404;

  public static final int show_shuffle_button = 0x7f030405;

  public static final int show_subtitle_button = 0x7f030406;

  public static final int show_timeout = 0x7f030407;

  public static final int show_vr_button = 0x7f030408;

  public static final int shrinkMotionSpec = 0x7f030409;

  public static final int shutter_background_color = 0x7f03040a;

  public static final int simpleItemLayout = 0x7f03040b;

  public static final int simpleItems = 0x7f03040c;

  public static final int singleChoiceItemLayout = 0x7f03040d;

  public static final int singleLine = 0x7f03040e;

  public static final int singleLineTitle = 0x7f03040f;

  public static final int singleSelection = 0x7f030410;

  public static final int size = 0x7f030411;

  public static final int sizePercent = 0x7f030412;

  public static final int size_percent = 0x7f030413;

  public static final int slide_to_cancel_arrow = 0x7f030414;

  public static final int slide_to_cancel_arrow_color = 0x7f030415;

  public static final int slide_to_cancel_bounds = 0x7f030416;

  public static final int slide_to_cancel_margin_right = 0x7f030417;

  public static final int slide_to_cancel_text = 0x7f030418;

  public static final int sliderStyle = 0x7f030419;

  public static final int snackbarButtonStyle = 0x7f03041a;

  public static final int snackbarStyle = 0x7f03041b;

  public static final int snackbarTextViewStyle = 0x7f03041c;

  public static final int spanCount = 0x7f03041d;

  /**
   * Five spectrum_ fields, 0x41e to 0x422. spectrum_closeOnSelected precedes spectrum_colors
   * because, after spectrum_c and the letters lo versus ol, l sorts before o.
   */
  public static final int spectrum_autoPadding = 0x7f03041e;

  public static final int spectrum_closeOnSelected = 0x7f03041f;

  public static final int spectrum_colors = 0x7f030420;

  public static final int spectrum_columnCount = 0x7f030421;

  public static final int spectrum_outlineWidth = 0x7f030422;

  public static final int spinBars = 0x7f030423;

  public static final int spinnerDropDownItemStyle = 0x7f030424;

  public static final int spinnerStyle = 0x7f030425;

  public static final int splitTrack = 0x7f030426;

  public static final int spv_remain_color = 0x7f030427;

  public static final int spv_seek_color = 0x7f030428;

  public static final int spw_percent = 0x7f030429;

  public static final int srcCompat = 0x7f03042a;

  public static final int stackFromEnd = 0x7f03042b;

  public static final int staggered = 0x7f03042c;

  public static final int startIconCheckable = 0x7f03042d;

  public static final int startIconContentDescription = 0x7f03042e;

  public static final int startIconDrawable = 0x7f03042f;

  public static final int startIconTint = 0x7f030430;

  public static final int startIconTintMode = 0x7f030431;

  /**
   * Six state_ fields, state_above_anchor at 0x432 through state_lifted at 0x437. state_liftable
   * precedes state_lifted because, after state_lift, the letter a sorts before e.
   */
  public static final int state_above_anchor = 0x7f030432;

  public static final int state_collapsed = 0x7f030433;

  public static final int state_collapsible = 0x7f030434;

  public static final int state_dragged = 0x7f030435;

  public static final int state_liftable = 0x7f030436;

  public static final int state_lifted = 0x7f030437;

  public static final int statusBarBackground = 0x7f030438;

  public static final int statusBarForeground = 0x7f030439;

  public static final int statusBarScrim = 0x7f03043a;

  public static final int strokeColor = 0x7f03043b;

  public static final int strokeWidth = 0x7f03043c;

  public static final int subMenuArrow = 0x7f03043d;

  public static final int subTextColor = 0x7f03043e;

  public static final int subheaderColor = 0x7f03043f;

  public static final int subheaderInsetEnd = 0x7f030440;

  public static final int subheaderInsetStart = 0x7f030441;

  public static final int subheaderTextAppearance = 0x7f030442;

  public static final int submitBackground = 0x7f030443;

  public static final int subtitle = 0x7f030444;

  public static final int subtitleCentered = 0x7f030445;

  public static final int subtitleTextAppearance = 0x7f030446;

  public static final int subtitleTextColor = 0x7f030447;

  public static final int subtitleTextStyle = 0x7f030448;

  public static final int suffixText = 0x7f030449;

  public static final int suffixTextAppearance = 0x7f03044a;

  public static final int suffixTextColor = 0x7f03044b;

  public static final int suggestionRowLayout = 0x7f03044c;

  public static final int summary = 0x7f03044d;

  public static final int summaryOff = 0x7f03044e;

  public static final int summaryOn = 0x7f03044f;

  public static final int surface_type = 0x7f030450;

  public static final int switchMinWidth = 0x7f030451;

  public static final int switchPadding = 0x7f030452;

  public static final int switchPreferenceCompatStyle = 0x7f030453;

  public static final int switchPreferenceStyle = 0x7f030454;

  public static final int switchStyle = 0x7f030455;

  public static final int switchTextAppearance = 0x7f030456;

  public static final int switchTextOff = 0x7f030457;

  public static final int switchTextOn = 0x7f030458;

  /**
   * The tab names form a block of 30 fields, tabBackground at 0x459 through tabUnboundedRipple at
   * 0x476. tabIndicator opens its own run of nine fields inside it, from tabIndicator at 0x45e to
   * tabIndicatorHeight at 0x466.
   */
  public static final int tabBackground = 0x7f030459;

  public static final int tabContentStart = 0x7f03045a;

  public static final int tabGravity = 0x7f03045b;

  public static final int tabIconTint = 0x7f03045c;

  public static final int tabIconTintMode = 0x7f03045d;

  public static final int tabIndicator = 0x7f03045e;

  public static final int tabIndicatorAnimationDuration = 0x7f03045f;

  public static final int tabIndicatorAnimationMode = 0x7f030460;

  public static final int tabIndicatorBadgeSelectedColor = 0x7f030461;

  public static final int tabIndicatorBadgeUnSelectedColor = 0x7f030462;

  public static final int tabIndicatorColor = 0x7f030463;

  public static final int tabIndicatorFullWidth = 0x7f030464;

  public static final int tabIndicatorGravity = 0x7f030465;

  public static final int tabIndicatorHeight = 0x7f030466;

  public static final int tabInlineLabel = 0x7f030467;

  public static final int tabMaxWidth = 0x7f030468;

  public static final int tabMinWidth = 0x7f030469;

  public static final int tabMode = 0x7f03046a;

  public static final int tabPadding = 0x7f03046b;

  public static final int tabPaddingBottom = 0x7f03046c;

  public static final int tabPaddingEnd = 0x7f03046d;

  public static final int tabPaddingStart = 0x7f03046e;

  public static final int tabPaddingTop = 0x7f03046f;

  public static final int tabRippleColor = 0x7f030470;

  public static final int tabSecondaryStyle = 0x7f030471;

  public static final int tabSelectedTextColor = 0x7f030472;

  public static final int tabStyle = 0x7f030473;

  public static final int tabTextAppearance = 0x7f030474;

  public static final int tabTextColor = 0x7f030475;

  public static final int tabUnboundedRipple = 0x7f030476;

  public static final int targetId = 0x7f030477;

  public static final int telltales_tailColor = 0x7f030478;

  public static final int telltales_tailScale = 0x7f030479;

  public static final int telltales_velocityMode = 0x7f03047a;

  public static final int textAllCaps = 0x7f03047b;

  /**
   * textAppearanceBody1 opens a run of 37 textAppearance fields, 0x47c through
   * textAppearanceTitleSmall at 0x4a0. Digits sort ahead of letters, so Body1 and Body2 come
   * before BodyLarge, and Headline1 through Headline6 come before HeadlineLarge.
   */
  public static final int textAppearanceBody1 = 0x7f03047c;

  public static final int textAppearanceBody2 = 0x7f03047d;

  public static final int textAppearanceBodyLarge = 0x7f03047e;

  public static final int textAppearanceBodyMedium = 0x7f03047f;

  public static final int textAppearanceBodySmall = 0x7f030480;

  public static final int textAppearanceButton = 0x7f030481;

  public static final int textAppearanceCaption = 0x7f030482;

  public static final int textAppearanceDisplayLarge = 0x7f030483;

  public static final int textAppearanceDisplayMedium = 0x7f030484;

  public static final int textAppearanceDisplaySmall = 0x7f030485;

  public static final int textAppearanceHeadline1 = 0x7f030486;

  public static final int textAppearanceHeadline2 = 0x7f030487;

  public static final int textAppearanceHeadline3 = 0x7f030488;

  public static final int textAppearanceHeadline4 = 0x7f030489;

  public static final int textAppearanceHeadline5 = 0x7f03048a;

  public static final int textAppearanceHeadline6 = 0x7f03048b;

  public static final int textAppearanceHeadlineLarge = 0x7f03048c;

  public static final int textAppearanceHeadlineMedium = 0x7f03048d;

  public static final int textAppearanceHeadlineSmall = 0x7f03048e;

  public static final int textAppearanceLabelLarge = 0x7f03048f;

  public static final int textAppearanceLabelMedium = 0x7f030490;

  public static final int textAppearanceLabelSmall = 0x7f030491;

  public static final int textAppearanceLargePopupMenu = 0x7f030492;

  public static final int textAppearanceLineHeightEnabled = 0x7f030493;

  public static final int textAppearanceListItem = 0x7f030494;

  public static final int textAppearanceListItemSecondary = 0x7f030495;

  public static final int textAppearanceListItemSmall = 0x7f030496;

  public static final int textAppearanceOverline = 0x7f030497;

  public static final int textAppearancePopupMenuHeader = 0x7f030498;

  public static final int textAppearanceSearchResultSubtitle = 0x7f030499;

  public static final int textAppearanceSearchResultTitle = 0x7f03049a;

  public static final int textAppearanceSmallPopupMenu = 0x7f03049b;

  public static final int textAppearanceSubtitle1 = 0x7f03049c;

  public static final int textAppearanceSubtitle2 = 0x7f03049d;

  public static final int textAppearanceTitleLarge = 0x7f03049e;

  public static final int textAppearanceTitleMedium = 0x7f03049f;

  public static final int textAppearanceTitleSmall = 0x7f0304a0;

  public static final int textColor = 0x7f0304a1;

  public static final int textColorAlertDialogListItem = 0x7f0304a2;

  public static final int textColorSearchUrl = 0x7f0304a3;

  public static final int textColorWhite = 0x7f0304a4;

  public static final int textEndPadding = 0x7f0304a5;

  public static final int textInputFilledDenseStyle = 0x7f0304a6;

  public static final int textInputFilledExposedDropdownMenuStyle = 0x7f0304a7;

  public static final int textInputFilledStyle = 0x7f0304a8;

  public static final int textInputLayoutFocusedRectEnabled = 0x7f0304a9;

  public static final int textInputOutlinedDenseStyle = 0x7f0304aa;

  public static final int textInputOutlinedExposedDropdownMenuStyle = 0x7f0304ab;

  public static final int textInputOutlinedStyle = 0x7f0304ac;

  public static final int textInputStyle = 0x7f0304ad;

  public static final int textLocale = 0x7f0304ae;

  public static final int textStartPadding = 0x7f0304af;

  public static final int theme = 0x7f0304b0;

  public static final int themeLineHeight = 0x7f0304b1;

  public static final int thickness = 0x7f0304b2;

  public static final int thirdBGColor = 0x7f0304b3;

  public static final int thumbColor = 0x7f0304b4;

  public static final int thumbElevation = 0x7f0304b5;

  public static final int thumbRadius = 0x7f0304b6;

  public static final int thumbStrokeColor = 0x7f0304b7;

  public static final int thumbStrokeWidth = 0x7f0304b8;

  public static final int thumbTextPadding = 0x7f0304b9;

  public static final int thumbTint = 0x7f0304ba;

  public static final int thumbTintMode = 0x7f0304bb;

  public static final int tickColor = 0x7f0304bc;

  public static final int tickColorActive = 0x7f0304bd;

  public static final int tickColorInactive = 0x7f0304be;

  public static final int tickMark = 0x7f0304bf;

  public static final int tickMarkTint = 0x7f0304c0;

  public static final int tickMarkTintMode = 0x7f0304c1;

  public static final int tickVisible = 0x7f0304c2;

  public static final int time_bar_min_update_interval = 0x7f0304c3;

  public static final int tint = 0x7f0304c4;

  public static final int tintColorBlack = 0x7f0304c5;

  public static final int tintColorWhite = 0x7f0304c6;

  public static final int tintMode = 0x7f0304c7;

  public static final int title = 0x7f0304c8;

  public static final int titleCentered = 0x7f0304c9;

  public static final int titleCollapseMode = 0x7f0304ca;

  public static final int titleEnabled = 0x7f0304cb;

  public static final int titleMargin = 0x7f0304cc;

  public static final int titleMarginBottom = 0x7f0304cd;

  public static final int titleMarginEnd = 0x7f0304ce;

  public static final int titleMarginStart = 0x7f0304cf;

  public static final int titleMarginTop = 0x7f0304d0;

  public static final int titleMargins = 0x7f0304d1;

  public static final int titlePositionInterpolator = 0x7f0304d2;

  public static final int titleTextAppearance = 0x7f0304d3;

  public static final int titleTextColor = 0x7f0304d4;

  public static final int titleTextStyle = 0x7f0304d5;

  public static final int toolbarId = 0x7f0304d6;

  public static final int toolbarNavigationButtonStyle = 0x7f0304d7;

  public static final int toolbarStyle = 0x7f0304d8;

  public static final int toolbarSurfaceStyle = 0x7f0304d9;

  public static final int tooltipForegroundColor = 0x7f0304da;

  public static final int tooltipFrameBackground = 0x7f0304db;

  public static final int tooltipStyle = 0x7f0304dc;

  public static final int tooltipText = 0x7f0304dd;

  public static final int topInsetScrimEnabled = 0x7f0304de;

  public static final int touchAnchorId = 0x7f0304df;

  public static final int touchAnchorSide = 0x7f0304e0;

  public static final int touchRegionId = 0x7f0304e1;

  public static final int touch_target_height = 0x7f0304e2;

  public static final int track = 0x7f0304e3;

  public static final int trackColor = 0x7f0304e4;

  public static final int trackColorActive = 0x7f0304e5;

  public static final int trackColorInactive = 0x7f0304e6;

  public static final int trackCornerRadius = 0x7f0304e7;

  public static final int trackHeight = 0x7f0304e8;

  public static final int trackThickness = 0x7f0304e9;

  public static final int trackTint = 0x7f0304ea;

  public static final int trackTintMode = 0x7f0304eb;

  public static final int transitionDisable = 0x7f0304ec;

  public static final int transitionEasing = 0x7f0304ed;

  public static final int transitionFlags = 0x7f0304ee;

  public static final int transitionPathRotate = 0x7f0304ef;

  public static final int transitionShapeAppearance = 0x7f0304f0;

  public static final int triggerId = 0x7f0304f1;

  public static final int triggerReceiver = 0x7f0304f2;

  public static final int triggerSlack = 0x7f0304f3;

  public static final int ttcIndex = 0x7f0304f4;

  /**
   * Twelve umano fields, umanoAnchorPoint at 0x4f5 through umanoShadowHeight at 0x500. The carry
   * from 0x4ff to 0x500 falls inside this block.
   */
  public static final int umanoAnchorPoint = 0x7f0304f5;

  public static final int umanoClipPanel = 0x7f0304f6;

  public static final int umanoDragView = 0x7f0304f7;

  public static final int umanoFadeColor = 0x7f0304f8;

  public static final int umanoFlingVelocity = 0x7f0304f9;

  public static final int umanoInitialState = 0x7f0304fa;

  public static final int umanoOverlay = 0x7f0304fb;

  public static final int umanoPanelHeight = 0x7f0304fc;

  public static final int umanoParallaxOffset = 0x7f0304fd;

  public static final int umanoScrollInterpolator = 0x7f0304fe;

  public static final int umanoScrollableView = 0x7f0304ff;

  public static final int umanoShadowHeight = 0x7f030500;

  public static final int unplayed_color = 0x7f030501;

  public static final int unreadBGColor = 0x7f030502;

  public static final int unreadTextColor = 0x7f030503;

  public static final int useCompatPadding = 0x7f030504;

  public static final int useMaterialThemeColors = 0x7f030505;

  public static final int use_artwork = 0x7f030506;

  public static final int use_controller = 0x7f030507;

  public static final int values = 0x7f030508;

  public static final int verticalOffset = 0x7f030509;

  public static final int verticalOffsetWithText = 0x7f03050a;

  public static final int veryLightGreyColor = 0x7f03050b;

  public static final int viewInflaterClass = 0x7f03050c;

  public static final int visibilityMode = 0x7f03050d;

  public static final int voiceIcon = 0x7f03050e;

  public static final int warmth = 0x7f03050f;

  public static final int waveDecay = 0x7f030510;

  public static final int waveOffset = 0x7f030511;

  public static final int wavePeriod = 0x7f030512;

  public static final int waveShape = 0x7f030513;

  public static final int waveVariesBy = 0x7f030514;

  public static final int widgetLayout = 0x7f030515;

  public static final int windowActionBar = 0x7f030516;

  public static final int windowActionBarOverlay = 0x7f030517;

  public static final int windowActionModeOverlay = 0x7f030518;

  public static final int windowFixedHeightMajor = 0x7f030519;

  public static final int windowFixedHeightMinor = 0x7f03051a;

  public static final int windowFixedWidthMajor = 0x7f03051b;

  public static final int windowFixedWidthMinor = 0x7f03051c;

  public static final int windowMinWidthMajor = 0x7f03051d;

  public static final int windowMinWidthMinor = 0x7f03051e;

  public static final int windowNoTitle = 0x7f03051f;

  /**
   * wmtv_text_color at 0x520 and wmtv_text_color_dark at 0x521 follow windowNoTitle at 0x51f
   * because m sorts after i. The plain name precedes its _dark variant as its prefix.
   */
  public static final int wmtv_text_color = 0x7f030520;

  public static final int wmtv_text_color_dark = 0x7f030521;

  public static final int yearSelectedStyle = 0x7f030522;

  public static final int yearStyle = 0x7f030523;

  public static final int yearTodayStyle = 0x7f030524;

  public static final int yesNoPreferenceStyle = 0x7f030525;

  /**
   * The ten zoomage_ fields close the list, from zoomage_animateOnReset at 0x526 to
   * zoomage_zoomable at 0x52f. zoomage_zoomable comes last because z is the largest first letter
   * after the shared prefix.
   */
  public static final int zoomage_animateOnReset = 0x7f030526;

  public static final int zoomage_autoCenter = 0x7f030527;

  public static final int zoomage_autoResetMode = 0x7f030528;

  public static final int zoomage_doubleTapToZoom = 0x7f030529;

  public static final int zoomage_doubleTapToZoomScaleFactor = 0x7f03052a;

  public static final int zoomage_maxScale = 0x7f03052b;

  public static final int zoomage_minScale = 0x7f03052c;

  public static final int zoomage_restrictBounds = 0x7f03052d;

  public static final int zoomage_translatable = 0x7f03052e;

  /**
   * Last and largest value, 0x7f03052f, which is 2130904367 in decimal and position 1327, so the
   * class holds 1328 fields. A new name that sorts after this one would take 0x7f030530. The low
   * four hex digits could keep counting up to 0xffff before a further step changed the shared
   * leading digits 0x7f03.
   */
  public static final int zoomage_zoomable = 0x7f03052f;

  /**
   * Being private and the class's only constructor, it stops any code outside the class from
   * creating an instance. The class has no instance fields, so an instance would carry nothing
   * anyway; every field is read through the class name.
   */
  private R$attr() {}
}
