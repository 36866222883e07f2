/*
 * Connects this mod to other mods through the Fabric loader's ObjectShare. publishExtended stores
 * an unmodifiable map of metadata and callbacks under two share keys. The other public methods
 * read a peer map from a primary or fallback key and call the Runnables, Suppliers and Consumers
 * in it, turning most failures into false, null, an empty list or no action. Key strings and int
 * selectors come from private accessors that resolve a bootstrap method handle once and cache the
 * result, or its LinkageError, in the shared 82-slot LinkageCell array. The nested Rect2 and
 * ThemeConfig records hold parsed rectangles and theme settings and resolve their own constants
 * through the same cache.
 */
package io.github.solnono.worldseedlab.biome;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ObjectShare;

public final class ModShareBridge {
  /**
   * Both public keys are resolved during class initialisation, so a LinkageError cached for slot 0
   * or 2 surfaces when the class is first used, not on a later call.
   */
  public static final String KEY_PRIMARY = primaryKey();
  public static final String KEY_PUBLISH = publishKey();
  /**
   * These private copies are never read: getShareMap and publishExtended call fallbackKey() and
   * legacyPublishKey() directly, and those calls hit the same cached slots 3 and 4.
   */
  private static final String KEY_FALLBACK = fallbackKey();
  private static final String KEY_LEGACY_PUBLISH = legacyPublishKey();

  /**
   * Static-only holder; the private constructor prevents instances.
   */
  private ModShareBridge() {}

  /**
   * Same as publishExtended with no command handler, so function1Key() never appears in the
   * published map.
   */
  public static void publish(
      String optionalModId,
      Runnable refreshUi,
      Consumer<String> signalHandler,
      Supplier<Map<String, Object>> stateProvider,
      Consumer<String> pingHandler,
      Supplier<List<Map<String, Object>>> rectProvider,
      Supplier<List<Map<String, Object>>> selectedProvider,
      Supplier<String> playerIdProvider,
      BiFunction<String, Object[], Object> actionHandler) {
    publishExtended(
        optionalModId,
        refreshUi,
        signalHandler,
        stateProvider,
        pingHandler,
        rectProvider,
        selectedProvider,
        playerIdProvider,
        actionHandler,
        null);
  }

  /**
   * Every callback is optional. A null argument leaves its key out of the map entirely rather than
   * storing null, so readers can test presence with get() or containsKey().
   */
  public static void publishExtended(
      String optionalModId,
      Runnable refreshUi,
      Consumer<String> signalHandler,
      Supplier<Map<String, Object>> stateProvider,
      Consumer<String> pingHandler,
      Supplier<List<Map<String, Object>>> rectProvider,
      Supplier<List<Map<String, Object>>> selectedProvider,
      Supplier<String> playerIdProvider,
      BiFunction<String, Object[], Object> actionHandler,
      BiFunction<String, Object[], Object> commandHandler) {
    try {
      // Everything inside this try, including key resolution and share writes, is swallowed by the
      // empty catch. A failed publish leaves the share unchanged and gives the caller no signal.
      ObjectShare shares = FabricLoader.getInstance().getObjectShare();
      Map<String, Object> map = new LinkedHashMap<>();
      // The interface version number is a fixed int 5, stored as a boxed Integer.
      map.put(apiVersionKey(), 5);
      map.put(apiNameKey(), apiNameValue());
      map.put(sourceKey(), sourceValue());
      // With a null optionalModId the map carries defaultId(). getModVersion reads this same
      // idKey() entry first.
      map.put(idKey(), (optionalModId == null ? defaultId() : optionalModId));
      // LinkedHashMap keeps insertion order, so readers that iterate see the four metadata entries
      // first, then the callbacks in parameter order.
      if (refreshUi != null) map.put(runnableKey(), refreshUi);
      if (signalHandler != null) map.put(consumerKey(), signalHandler);
      if (stateProvider != null) map.put(supplierKey(), stateProvider);
      if (pingHandler != null) map.put(consumer1Key(), pingHandler);
      if (rectProvider != null) map.put(supplier1Key(), rectProvider);
      if (selectedProvider != null) map.put(supplier2Key(), selectedProvider);
      if (playerIdProvider != null) map.put(supplier3Key(), playerIdProvider);
      if (actionHandler != null) map.put(functionKey(), actionHandler);
      if (commandHandler != null) map.put(function1Key(), commandHandler);

      // Peers receive a read-only view. A put through it throws UnsupportedOperationException,
      // while this method keeps the only reference to the backing map.
      Map<String, Object> view = Collections.unmodifiableMap(map);
      // The same view object goes under both the current and the legacy key, so readers on either
      // key see identical callbacks.
      shares.put(publishKey(), view);
      shares.put(legacyPublishKey(), view);
    } catch (Throwable ignored) {}
  }

  /**
   * Reads a boolean published by the peer under flagOneKey(). It is false when no share map
   * exists, the entry is missing, it has another type, or reading it throws.
   */
  public static boolean isFlagOne() {
    Map<String, Object> m = getShareMap();
    if (m == null) return false;
    try {
      Object v = m.get(flagOneKey());
      // A Supplier entry is asked on every call, so the value can change over time. A Supplier
      // that returns a non-Boolean falls through to the next line and yields false, because v is
      // then a Supplier and not a Boolean.
      if (v instanceof Supplier<?> s) {
        Object gv = s.get();
        if (gv instanceof Boolean b) return b;
      }
      // A plain Boolean entry is also accepted. Example: Boolean.TRUE gives true, the String
      // "true" gives false.
      return (v instanceof Boolean b1) && b1;
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * Same lookup rules as isFlagOne, applied to flagTwoKey().
   */
  public static boolean isFlagTwo() {
    Map<String, Object> m = getShareMap();
    if (m == null) return false;
    try {
      Object v = m.get(flagTwoKey());
      if (v instanceof Supplier<?> s) {
        Object gv = s.get();
        if (gv instanceof Boolean b) return b;
      }
      return (v instanceof Boolean b1) && b1;
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * Hands a small map to the peer's Consumer under sendKey(). true means only that accept()
   * returned without throwing, not that the target mod handled the message.
   */
  public static boolean sendMessage(String targetModId, String payload) {
    Map<String, Object> m = getShareMap();
    // A null or blank target is rejected before any lookup; for example "  " returns false without
    // touching the share.
    if (m == null || targetModId == null || targetModId.isBlank()) return false;
    try {
      Object c = m.get(sendKey());
      // Only the raw Consumer type can be checked at runtime. The cast below is unchecked, so a
      // Consumer expecting another argument type fails inside accept() and the catch turns that
      // into false.
      if (!(c instanceof Consumer)) return false;
      @SuppressWarnings("unchecked")
      Consumer<Map<String, Object>> outgoing = (Consumer<Map<String, Object>>) c;
      Map<String, Object> payloadMap = new LinkedHashMap<>();
      payloadMap.put(typeKey(), sourceValue());
      payloadMap.put(targetKey(), targetModId);
      // A null payload is replaced with emptyText(), so the text entry is always present.
      payloadMap.put(textKey(), (payload == null ? emptyText() : payload));
      outgoing.accept(payloadMap);
      return true;
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * True when either the primary or the fallback share key holds a Map. See getShareMap for the
   * order.
   */
  public static boolean isShareAvailable() {
    return getShareMap() != null;
  }

  /**
   * Prefers the id string from the share map. Only when that entry is missing, not a String, or
   * blank does it ask the loader for this mod's friendly version string.
   */
  public static String getModVersion() {
    Map<String, Object> map = getShareMap();
    if (map != null) {
      // This lookup sits outside the try, so a cached LinkageError for idKey() propagates to the
      // caller here.
      Object id = map.get(idKey());
      if (id instanceof String s && !s.isBlank()) return s;
    }
    // getModContainer returns an Optional. An absent mod yields emptyText(), and any exception
    // also yields emptyText().
    try {
      return FabricLoader.getInstance()
          .getModContainer(modId())
          .map(mc -> mc.getMetadata().getVersion().getFriendlyString())
          .orElse(emptyText());
    } catch (Throwable ignored) {
      return emptyText();
    }
  }

  /**
   * The share map counts as presence even if the loader does not list modId(). Loader errors give
   * false.
   */
  public static boolean isModPresent() {
    if (isShareAvailable()) return true;
    try {
      return FabricLoader.getInstance().isModLoaded(modId());
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * Builds a ThemeConfig from a Map returned by the peer's Supplier under themeKey(). It returns
   * null when there is no share, no Supplier, a non-Map result, or any exception while reading.
   */
  public static ThemeConfig loadTheme() {
    Map<String, Object> m = getShareMap();
    if (m == null) return null;
    try {
      Object s = m.get(themeKey());
      if (!(s instanceof Supplier)) return null;
      Object value = ((Supplier<?>) s).get();
      // The Map is read with raw keys, and values of any type are tolerated by the asBoolean and
      // asInt fallbacks below.
      if (!(value instanceof Map)) return null;

      Map<?, ?> cfg = (Map<?, ?>) value;

      // Missing or unusable dark values default to true.
      boolean dark = asBoolean(cfg.get(darkKey()), true);
      // The default primary colour and the mask are both computed from bootstrapped int constants.
      // The same mask is then applied to the primary colour, whether it came from the map or from
      // the default.
      int primaryRgb = asInt(cfg.get(primaryRgbKey()), Integer.rotateRight(defaultPrimaryBits() ^ 0x33ade2ff, 15) - 1972352871)
          & Integer.rotateLeft(colorBits() - -138359844 ^ 0xf1cd0d1c, 9);
      // A missing accent reuses the already masked primary value, then gets the same mask again,
      // which leaves it unchanged because the mask is the same value.
      int accentRgb = asInt(cfg.get(accentRgbKey()), primaryRgb) & Integer.rotateLeft(colorBits() - -138359844 ^ 0xf1cd0d1c, 9);
      // Any non-String name, including null, becomes defaultThemeName().
      String name = (cfg.get(themeNameKey()) instanceof String ts) ? ts : defaultThemeName();

      return new ThemeConfig(dark, primaryRgb, accentRgb, name);
    } catch (Throwable ignored) {
      return null;
    }
  }

  /**
   * Converts the peer's rectangle list into Rect2 values. It returns an immutable empty list on
   * any absence or failure, and a new mutable ArrayList when the source list has entries.
   */
  public static List<Rect2> loadRects() {
    Map<String, Object> m = getShareMap();
    if (m == null) return List.of();

    try {
      Object s = m.get(rectsKey());
      if (!(s instanceof Supplier)) return List.of();

      Object v = ((Supplier<?>) s).get();
      if (!(v instanceof List)) return List.of();

      List<?> src = (List<?>) v;
      // An empty source short-circuits before allocation, so callers get the shared List.of()
      // instance.
      if (src.isEmpty()) return List.of();

      // Sized for the source, but entries with non-positive width or height are skipped, so the
      // result can be shorter or empty.
      List<Rect2> out = new ArrayList<>(src.size());

      for (Object item : src) {
        // Two item shapes are accepted. A float[] with at least four entries is read as x, y,
        // width, height; shorter arrays and other element types are ignored.
        if (item instanceof float[] arr && arr.length >= 4) {
          // The > 0 tests also reject NaN. Example: {1, 2, 3, 4} adds Rect2(1, 2, 3, 4), while {1,
          // 2, 0, 4} is dropped.
          if (arr[2] > 0 && arr[3] > 0) out.add(new Rect2(arr[0], arr[1], arr[2], arr[3]));
          continue;
        }

        // The Map shape uses the same x and y keys that sendLabeledPoint writes. Missing fields
        // default to 0, so a map without width or height is always dropped.
        if (item instanceof Map<?, ?> mm) {
          float x = asFloat(mm.get(xKey()), 0);
          float y = asFloat(mm.get(yKey()), 0);
          float w = asFloat(mm.get(widthKey()), 0);
          float h = asFloat(mm.get(heightKey()), 0);
          if (w > 0 && h > 0) out.add(new Rect2(x, y, w, h));
        }
      }

      // Rectangles keep the source order. An exception thrown partway through discards the whole
      // list and returns the empty one instead.
      return out;
    } catch (Throwable ignored) {
      return List.of();
    }
  }

  /**
   * Sends an event map to the peer's Consumer under eventKey().
   */
  public static boolean sendEvent(String eventType, String eventDetail, String eventId, String title, String message) {
    Map<String, Object> m = getShareMap();
    if (m == null) return false;
    try {
      Object c = m.get(eventKey());
      if (!(c instanceof Consumer)) return false;
      @SuppressWarnings("unchecked")
      Consumer<Map<String, Object>> outgoing = (Consumer<Map<String, Object>>) c;

      Map<String, Object> payload = new LinkedHashMap<>();
      payload.put(typeKey(), sourceValue());
      // Type and detail always appear, with emptyText() standing in for null arguments.
      payload.put(eventSourceKey(), (eventType == null ? emptyText() : eventType));
      payload.put(eventDetailKey(), (eventDetail == null ? emptyText() : eventDetail));
      // A null eventId is replaced by the unknownEventId() constant, not by emptyText().
      payload.put(eventIdKey(), (eventId == null ? unknownEventId() : eventId));
      // The title and label entries are added together or not at all. A non-blank title with a
      // null or blank message gets defaultLabel() as its label.
      if (title != null && !title.isBlank()) {
        payload.put(eventTargetKey(), title);
        payload.put(eventLabelKey(), (message == null || message.isBlank() ? defaultLabel() : message));
      }
      // Same contract as sendMessage: true only means accept() returned normally.
      outgoing.accept(payload);
      return true;
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * Delegates with emptyText() as both title and message, so sendEvent's blank check on the title
   * decides whether the title entries appear.
   */
  public static boolean sendEventBasic(String eventType, String eventDetail, String eventId) {
    return sendEvent(eventType, eventDetail, eventId, emptyText(), emptyText());
  }

  /**
   * Runs the peer's Runnable under runFirstKey(). An exception from inside run() still returns
   * false, even if part of the action already ran.
   */
  public static boolean runFirstAction() {
    Map<String, Object> m = getShareMap();
    if (m == null) return false;
    try {
      Object c = m.get(runFirstKey());
      // A missing or non-Runnable entry returns false without running anything.
      if (!(c instanceof Runnable)) return false;
      ((Runnable) c).run();
      return true;
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * Same rules as runFirstAction, applied to runSecondKey().
   */
  public static boolean runSecondAction() {
    Map<String, Object> m = getShareMap();
    if (m == null) return false;
    try {
      Object c = m.get(runSecondKey());
      if (!(c instanceof Runnable)) return false;
      ((Runnable) c).run();
      return true;
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * Sends one labelled point to the peer's Consumer under pointKey(). Null id and label are
   * replaced by fixed defaults, and the colour is masked before sending.
   */
  public static boolean sendLabeledPoint(String optionalId, double x, double y, double z, String optionalLabel, int rgb) {
    Map<String, Object> m = getShareMap();
    if (m == null) return false;
    try {
      Object c = m.get(pointKey());
      if (!(c instanceof Consumer)) return false;
      @SuppressWarnings("unchecked")
      Consumer<Map<String, Object>> outgoing = (Consumer<Map<String, Object>>) c;

      Map<String, Object> point = new LinkedHashMap<>();
      // Keys are written in this order (name, x, y, z, label, colour), and LinkedHashMap preserves
      // that order for the receiver.
      point.put(pointNameKey(), optionalId == null ? unnamedPoint() : optionalId);
      // Coordinates are autoboxed as Double. loadRects reads x and y through asFloat, which
      // narrows any Number to float.
      point.put(xKey(), x);
      point.put(yKey(), y);
      point.put(pointZKey(), z);
      point.put(pointLabelKey(), optionalLabel == null ? defaultPointLabel() : optionalLabel);
      // The mask comes from the bootstrapped colorBitsAlt() constant combined with fixed numbers,
      // and it is applied to whatever rgb the caller passes.
      point.put(pointColorKey(), rgb & Integer.rotateRight((colorBitsAlt() ^ 0x32d6b3ca) - 1049264076, 11));
      outgoing.accept(point);
      return true;
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * Lets callers drive the peer's tick Runnable. Missing share, missing entry, or an exception in
   * run() all end silently.
   */
  public static void runTick() {
    Map<String, Object> m = getShareMap();
    if (m == null) return;
    try {
      Object c = m.get(tickKey());
      if (c instanceof Runnable) ((Runnable) c).run();
    } catch (Throwable ignored) {}
  }

  /**
   * Every reader goes through here. The primary key wins when it holds a Map; otherwise the
   * fallback key is read. Any non-Map result, or a loader failure, gives null.
   */
  private static Map<String, Object> getShareMap() {
    try {
      ObjectShare shares = FabricLoader.getInstance().getObjectShare();

      Object v1 = shares.get(primaryKey());
      // The fallback is consulted only when the primary value is absent or not a Map, so a non-Map
      // under the primary key does not hide a valid fallback map.
      Object v2 = (v1 instanceof Map) ? v1 : shares.get(fallbackKey());

      if (!(v2 instanceof Map)) return null;

      // Unchecked cast: a Map with non-String keys is returned as is, and callers only ever use
      // get() with String keys on it.
      return (Map<String, Object>) v2;
    } catch (Throwable ignored) {
      return null;
    }
  }

  /**
   * Picks one of two bootstrapped selectors by testing whether v is a Boolean, and, if needed, one
   * of two more by testing for a String. After the fixed xor and add, each selector must land on a
   * listed case. The arm that casts to Boolean relies on being reached only for Boolean values.
   */
  private static boolean asBoolean(Object v, boolean def) {
    return switch (((v instanceof Boolean ? booleanSelectorA() : booleanSelectorB()) ^ 0xe086b0c0) + 925927955) {
      case 1154181127 -> (Boolean) v;
      // The inner switch chooses between Boolean.parseBoolean, which is true only for "true"
      // ignoring case, and the default value.
      case -3896249 -> switch (((v instanceof String ? stringSelectorA() : stringSelectorB()) ^ 0xfed5be25) - 1566468958) {
        case 59407288 -> Boolean.parseBoolean((String) v);
        case -87163883 -> def;
        // A selector outside the listed cases ends in throw null, which raises
        // NullPointerException. loadTheme's catch turns that into a null theme.
        default -> throw null;
      };
      default -> throw null;
    };
  }

  /**
   * Numbers are narrowed with intValue, so 3.9 becomes 3 and large longs wrap. Strings must be
   * plain decimal: "255" parses, while "0xFF" or "ff" fall back to def.
   */
  private static int asInt(Object v, int def) {
    if (v instanceof Number n) return n.intValue();

    if (v instanceof String s) {
      try {
        return Integer.parseInt(s);
      } catch (NumberFormatException e) {
        return def;
      }
    }

    return def;
  }

  /**
   * Chooses between two bootstrapped selectors by testing whether v is a Number. After the fixed
   * xor and subtraction, the value must match one of two cases, or throw null raises
   * NullPointerException, which loadRects catches.
   */
  private static float asFloat(Object v, float def) {
    return switch (((v instanceof Number ? floatSelectorA() : floatSelectorB()) ^ 0xa56999c2) - 815723344) {
      case 163674261 -> ((Number) v).floatValue();
      case 2064469702 -> def;
      default -> throw null;
    };
  }

  /**
   * Bootstrap for the file's packed constant. It accepts only a Lookup whose lookup class is this
   * class, derives four long values from fixed arithmetic, each later one built from key, and
   * hands them with the call-site arguments to DynamicCallSites.decrypt.
   */
  private static Object decryptBootstrap(MethodHandles.Lookup caller, String name, Class<?> type)
      throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
      BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Rejects lookups from any other class with IllegalArgumentException. LinkageCell.constant
    // wraps that in BootstrapMethodError, which the accessors cache as a failure.
    if (caller.lookupClass() != ModShareBridge.class) throw new IllegalArgumentException();
    long key = Long.rotateRight(Long.rotateRight((2968120406919307540L - 8713329580779782168L) * -1116764818889796507L
        + 8945259438142265320L, 34) ^ 0xab3c2ccfc9154668L, 55) * 5492565701961308447L;
    return DynamicCallSites.decrypt(caller, name, type, key,
        (Long.rotateLeft((0xe0a9a40e19ee8ee8L ^ 0x93a94dc96ad79797L) * 8727746867731100811L, 15)
            - 2455806858911061443L) * -6506722880813779359L + key,
        Long.rotateLeft(-968828664261518661L * 5922004125627874431L ^ 0x31745a54a930b406L, 22)
            + 4193166301881963430L + key,
        Long.rotateLeft(Long.rotateRight(Long.rotateLeft((-8461245303399727489L * 878737458464121577L
            ^ 0xf6359823bcc63cc2L) - 8520989597905935801L, 21) - 880077458972510671L, 51), 28) ^ key);
  }

  /**
   * Bootstrap used by every key and selector accessor of the outer class. It checks the caller
   * class, then asks DynamicCallSites.resolve to pick the entry for the given name and type out of
   * the packed constant from loadConstant().
   */
  private static Object resolveBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) {
    if (caller.lookupClass() != ModShareBridge.class) throw new IllegalArgumentException();
    return DynamicCallSites.resolve(loadConstant(), caller, name, type);
  }

  /**
   * Typical accessor pattern: read the slot, and on a miss resolve through the bootstrap and store
   * the value or the LinkageError with compareAndSet. cell.get() then returns the value or
   * rethrows the cached error on every call.
   */
  private static String primaryKey() {
    LinkageCell cell = LinkageCell.cells.get(0);
    if (cell == null) {
      try {
        // A first call here resolves slot 1 (the bootstrap handle) and, through it, slots 67 and
        // 68 (the packed constant and its bootstrap) before slot 0 is filled.
        cell = LinkageCell.keep(0, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svd8", String.class), null);
      } catch (LinkageError error) {
        // Failures are cached too, so a broken key fails the same way on every later call instead
        // of being retried.
        cell = LinkageCell.keep(0, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Caches a handle to resolveBootstrap in slot 1. A missing method turns into a LinkageError
   * through LinkageCell.failure so it can be stored in the same cell type.
   */
  private static MethodHandle keysBootstrapHandle() {
    LinkageCell cell = LinkageCell.cells.get(1);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ModShareBridge.class, "resolveBootstrap", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
      } catch (LinkageError error) {
        cell = LinkageCell.keep(1, null, error);
      }
    }
    return (MethodHandle) cell.get();
  }

  /**
   * Bootstrap signature (Lookup, String, Class) returning Object, matching the three arguments
   * every accessor passes to LinkageCell.constant.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Slot 2: the key publishExtended writes under, also exposed as KEY_PUBLISH.
   */
  private static String publishKey() {
    LinkageCell cell = LinkageCell.cells.get(2);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(2, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svd9", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(2, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slot 3: the key getShareMap reads when the primary entry is not a Map.
   */
  private static String fallbackKey() {
    LinkageCell cell = LinkageCell.cells.get(3);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(3, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svda", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(3, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slot 4: the second key publishExtended writes the same view under.
   */
  private static String legacyPublishKey() {
    LinkageCell cell = LinkageCell.cells.get(4);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(4, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdb", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(4, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slot 5: the map key for the interface version number.
   */
  private static String apiVersionKey() {
    LinkageCell cell = LinkageCell.cells.get(5);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(5, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svd4", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(5, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String apiNameKey() {
    LinkageCell cell = LinkageCell.cells.get(6);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(6, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svd5", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(6, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slot 7: a value, not a key, written under apiNameKey().
   */
  private static String apiNameValue() {
    LinkageCell cell = LinkageCell.cells.get(7);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(7, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svd6", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(7, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String sourceKey() {
    LinkageCell cell = LinkageCell.cells.get(8);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(8, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svd7", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(8, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slot 9: the value written under sourceKey(), and also under typeKey() in every outgoing
   * message and event.
   */
  private static String sourceValue() {
    LinkageCell cell = LinkageCell.cells.get(9);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(9, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svd0", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(9, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slot 10: the key for the mod id, which both publishExtended writes and getModVersion reads.
   */
  private static String idKey() {
    LinkageCell cell = LinkageCell.cells.get(10);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(10, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svd1", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(10, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slot 11: the id published when the caller passes none.
   */
  private static String defaultId() {
    LinkageCell cell = LinkageCell.cells.get(11);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(11, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svd2", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(11, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slots 12 to 20 hold the keys for the optional callbacks of publishExtended, one slot per
   * callback.
   */
  private static String runnableKey() {
    LinkageCell cell = LinkageCell.cells.get(12);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(12, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svd3", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(12, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String consumerKey() {
    LinkageCell cell = LinkageCell.cells.get(13);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(13, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svcw", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(13, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String supplierKey() {
    LinkageCell cell = LinkageCell.cells.get(14);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(14, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svcx", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(14, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String consumer1Key() {
    LinkageCell cell = LinkageCell.cells.get(15);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(15, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svcy", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(15, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String supplier1Key() {
    LinkageCell cell = LinkageCell.cells.get(16);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(16, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svcz", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(16, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String supplier2Key() {
    LinkageCell cell = LinkageCell.cells.get(17);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(17, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdo", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(17, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String supplier3Key() {
    LinkageCell cell = LinkageCell.cells.get(18);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(18, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdp", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(18, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String functionKey() {
    LinkageCell cell = LinkageCell.cells.get(19);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(19, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdq", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(19, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String function1Key() {
    LinkageCell cell = LinkageCell.cells.get(20);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(20, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdr", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(20, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slots 21 and 22 hold the keys the two flag readers look up in the peer's map.
   */
  private static String flagOneKey() {
    LinkageCell cell = LinkageCell.cells.get(21);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(21, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdk", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(21, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String flagTwoKey() {
    LinkageCell cell = LinkageCell.cells.get(22);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(22, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdl", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(22, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slot 23: the key of the peer's Consumer used by sendMessage.
   */
  private static String sendKey() {
    LinkageCell cell = LinkageCell.cells.get(23);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(23, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdm", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(23, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String typeKey() {
    LinkageCell cell = LinkageCell.cells.get(24);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(24, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdn", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(24, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String targetKey() {
    LinkageCell cell = LinkageCell.cells.get(25);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(25, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdg", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(25, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String textKey() {
    LinkageCell cell = LinkageCell.cells.get(26);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(26, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdh", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(26, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String emptyText() {
    LinkageCell cell = LinkageCell.cells.get(27);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(27, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdi", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(27, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slot 28: the id given to the loader for the version lookup and the isModLoaded check.
   */
  private static String modId() {
    LinkageCell cell = LinkageCell.cells.get(28);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(28, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdj", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(28, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slots 29 to 36 hold the theme keys, the defaults and the two colour ints used by loadTheme.
   */
  private static String themeKey() {
    LinkageCell cell = LinkageCell.cells.get(29);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(29, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdc", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(29, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String darkKey() {
    LinkageCell cell = LinkageCell.cells.get(30);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(30, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdd", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(30, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String primaryRgbKey() {
    LinkageCell cell = LinkageCell.cells.get(31);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(31, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svde", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(31, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Int constant feeding the default primary colour computation.
   */
  private static int defaultPrimaryBits() {
    LinkageCell cell = LinkageCell.cells.get(32);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(32, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "vve6", int.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(32, null, error);
      }
    }
    return (int) cell.get();
  }

  /**
   * Int constant feeding the colour mask. It is read twice per loadTheme call, and both reads hit
   * the cache.
   */
  private static int colorBits() {
    LinkageCell cell = LinkageCell.cells.get(33);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(33, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "vve7", int.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(33, null, error);
      }
    }
    return (int) cell.get();
  }

  private static String accentRgbKey() {
    LinkageCell cell = LinkageCell.cells.get(34);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(34, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdf", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(34, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String themeNameKey() {
    LinkageCell cell = LinkageCell.cells.get(35);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(35, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "sve4", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(35, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String defaultThemeName() {
    LinkageCell cell = LinkageCell.cells.get(36);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(36, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "sve5", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(36, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slots 37 to 41 hold the rectangle list key and the x, y, width and height field keys. x and y
   * are shared with sendLabeledPoint.
   */
  private static String rectsKey() {
    LinkageCell cell = LinkageCell.cells.get(37);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(37, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "sve0", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(37, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String xKey() {
    LinkageCell cell = LinkageCell.cells.get(38);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(38, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "sve1", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(38, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String yKey() {
    LinkageCell cell = LinkageCell.cells.get(39);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(39, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "sve2", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(39, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String widthKey() {
    LinkageCell cell = LinkageCell.cells.get(40);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(40, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "sve3", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(40, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String heightKey() {
    LinkageCell cell = LinkageCell.cells.get(41);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(41, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdw", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(41, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slots 42 to 49 hold the event consumer key, the payload field keys and the two defaults used
   * by sendEvent.
   */
  private static String eventKey() {
    LinkageCell cell = LinkageCell.cells.get(42);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(42, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdx", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(42, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String eventSourceKey() {
    LinkageCell cell = LinkageCell.cells.get(43);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(43, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdy", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(43, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String eventDetailKey() {
    LinkageCell cell = LinkageCell.cells.get(44);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(44, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdz", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(44, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String eventIdKey() {
    LinkageCell cell = LinkageCell.cells.get(45);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(45, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svds", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(45, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String unknownEventId() {
    LinkageCell cell = LinkageCell.cells.get(46);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(46, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdt", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(46, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String eventTargetKey() {
    LinkageCell cell = LinkageCell.cells.get(47);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(47, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdu", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(47, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String eventLabelKey() {
    LinkageCell cell = LinkageCell.cells.get(48);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(48, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svdv", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(48, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String defaultLabel() {
    LinkageCell cell = LinkageCell.cells.get(49);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(49, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svek", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(49, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slots 50 and 51 hold the Runnable keys for runFirstAction and runSecondAction.
   */
  private static String runFirstKey() {
    LinkageCell cell = LinkageCell.cells.get(50);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(50, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svel", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(50, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String runSecondKey() {
    LinkageCell cell = LinkageCell.cells.get(51);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(51, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svem", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(51, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slots 52 to 59 hold the point consumer key, the field keys, the defaults and the colour
   * constant used by sendLabeledPoint.
   */
  private static String pointKey() {
    LinkageCell cell = LinkageCell.cells.get(52);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(52, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "sven", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(52, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String pointNameKey() {
    LinkageCell cell = LinkageCell.cells.get(53);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(53, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "sveg", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(53, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String unnamedPoint() {
    LinkageCell cell = LinkageCell.cells.get(54);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(54, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "sveh", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(54, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String pointZKey() {
    LinkageCell cell = LinkageCell.cells.get(55);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(55, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svei", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(55, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String pointLabelKey() {
    LinkageCell cell = LinkageCell.cells.get(56);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(56, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svej", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(56, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String defaultPointLabel() {
    LinkageCell cell = LinkageCell.cells.get(57);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(57, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svec", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(57, null, error);
      }
    }
    return (String) cell.get();
  }

  private static String pointColorKey() {
    LinkageCell cell = LinkageCell.cells.get(58);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(58, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "sved", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(58, null, error);
      }
    }
    return (String) cell.get();
  }

  private static int colorBitsAlt() {
    LinkageCell cell = LinkageCell.cells.get(59);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(59, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "vvee", int.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(59, null, error);
      }
    }
    return (int) cell.get();
  }

  /**
   * Slot 60: the Runnable key used by runTick.
   */
  private static String tickKey() {
    LinkageCell cell = LinkageCell.cells.get(60);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(60, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "svef", String.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(60, null, error);
      }
    }
    return (String) cell.get();
  }

  /**
   * Slots 61 to 66 hold the six selector ints behind the asBoolean and asFloat switches. Each type
   * test picks one of a pair.
   */
  private static int booleanSelectorA() {
    LinkageCell cell = LinkageCell.cells.get(61);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(61, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "fve9", int.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(61, null, error);
      }
    }
    return (int) cell.get();
  }

  private static int booleanSelectorB() {
    LinkageCell cell = LinkageCell.cells.get(62);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(62, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "fve8", int.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(62, null, error);
      }
    }
    return (int) cell.get();
  }

  private static int stringSelectorA() {
    LinkageCell cell = LinkageCell.cells.get(63);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(63, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "fveb", int.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(63, null, error);
      }
    }
    return (int) cell.get();
  }

  private static int stringSelectorB() {
    LinkageCell cell = LinkageCell.cells.get(64);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(64, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "fvea", int.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(64, null, error);
      }
    }
    return (int) cell.get();
  }

  private static int floatSelectorA() {
    LinkageCell cell = LinkageCell.cells.get(65);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(65, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "fvbh", int.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(65, null, error);
      }
    }
    return (int) cell.get();
  }

  private static int floatSelectorB() {
    LinkageCell cell = LinkageCell.cells.get(66);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(66, LinkageCell.constant(keysBootstrapHandle(), MethodHandles.lookup(), "fvbg", int.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(66, null, error);
      }
    }
    return (int) cell.get();
  }

  /**
   * Slot 67 holds the packed constant that resolveBootstrap passes to DynamicCallSites.resolve. It
   * is built once, through the handle in slot 68, from the long literal below.
   */
  private static Object loadConstant() {
    LinkageCell cell = LinkageCell.cells.get(67);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(67, LinkageCell.constant(loadBootstrapHandle(), MethodHandles.lookup(), "tpzuj3u:yqc3-JfvJSwCisMxpbxKhQ1CSDDkCwWMNxDqZUzL3taBhGdVnIw6JpNDuF44WQBmm86bKNYW4PViPykf4FgDUljW0fHj0csUNH2jDtTNdNvfb6GAkdv6NIoa3K6A1Dqetlx1oWRxBr2mCiVL5zoCiq8LAgSSMF3jqyk2DXEETYNsLz8NFUSTVvE7OoON8vmW69wTr-XKXc0aF_OMYL9ffaPAvrAPuWQai5O57T82dnAZRAR6J-6pny2sAMu5WSr8PDzr2P-uo1LKmnHQyD_t9x4vsBpW5zV_5kG0W7-rsOuoU_qvCN6SBVfi9HzgOZUzK6s1Ek1hfTL0O-ZEbz9DDTmfGpOCFzRgQsuj7Oqc7E_3NiZr_JZpemJWropfXofxXugUGBY2ignCy2wTBEqwSoy7MhEVk5twDuvQzPk_iXbXUsgm-jFnVJxc5l04YUSIvMlHQ4BM5Q4Fay1jG4E0_fuQ00TgdLX7h6l4h8Nrse31v6i9INHRT-Cm6G_GI9ytaExE1Fy0KcAyJ9oQmWBUOwVIJ-gSP3tKReIk80T6ah7AISoTTX5RzZSP-3ZIpjQVELoejUNCzapfXbi_L3B26bNstv0mUvlYhPdzut_mZrHXpLulc-vCRFarz9T9b6WAUkhJPBerm-o7vbeD7zNM_RI4Hua5x15hoODvTmqBKMKEZpRuvhliimJXWGx-EbjA07_XhPK1Ld7t5qs0O8xyk9k5p1CCozFktdu9KWuQ_ETk1swpDjQA2plunlKX", Object.class), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(67, null, error);
      }
    }
    return cell.get();
  }

  /**
   * Slot 68 caches the handle to decryptBootstrap, the only bootstrap that receives the long literal
   * of slot 67.
   */
  private static MethodHandle loadBootstrapHandle() {
    LinkageCell cell = LinkageCell.cells.get(68);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(68, MethodHandles.lookup().findStatic(ModShareBridge.class, "decryptBootstrap", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cell = LinkageCell.keep(68, null, LinkageCell.failure(error));
      } catch (LinkageError error) {
        cell = LinkageCell.keep(68, null, error);
      }
    }
    return (MethodHandle) cell.get();
  }

  /**
   * Immutable rectangle in float coordinates. Width and height are not checked here, although
   * loadRects only builds instances with both greater than 0.
   */
  public record Rect2(float x, float y, float width, float height) {
    /**
     * Float addition, so very large x or width values can round or overflow to infinity.
     */
    public float getRight() { return x + width; }
    public float getBottom() { return y + height; }

    /**
     * Overlap test against another box given as x, y, width, height. The only true return sits at
     * the innermost of four nested tests: ox < right, ox + ow > x, oy < bottom and oy + oh > y.
     * Each test picks one of two bootstrapped ints, and a value outside the listed cases throws.
     */
    public boolean intersects(float ox, float oy, float ow, float oh) {
      // Comparisons are strict, so a box that only touches an edge makes the test false. Example:
      // for Rect2(0, 0, 10, 10) and ox = 10, ox < getRight() is 10 < 10, which is false.
      switch (((ox < getRight() ? xBeforeRightA() : xNotBeforeRightA()) ^ 0xf48b607a) - 713700517) {
        case 831711098:
          switch (((ox + ow > x ? overlapWidthA() : overlapWidthB()) ^ 0x331705fb) - 1675887930) {
            case -1307162846:
              return false;
            case -123371448:
              switch (((oy < getBottom() ? yBeforeBottomA() : yNotBeforeBottomA()) ^ 0x19e40d8d) + 1421565199) {
                case 475669548:
                  return false;
                case 735550215:
                  switch (((oy + oh > y ? overlapHeightA() : overlapHeightB()) ^ 0x48be29fb) + 1561045691) {
                    case -1813751846:
                      return true;
                    case -372596455:
                      return false;
                    default:
                      throw null;
                  }
                default:
                  throw null;
              }
            default:
              throw null;
          }
        // This case leaves the switch and reaches the final return false.
        case 1487264553:
          break;
        default:
          throw null;
      }
      return false;
    }

    /**
     * Bean-style getters that return the same values as the record accessors.
     */
    public float getX() { return x; }
    public float getY() { return y; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }

    /**
     * Bootstrap for Rect2's packed constant. It accepts only lookups from Rect2 and derives four
     * chained long values before calling DynamicCallSites.decrypt.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup caller, String name, Class<?> type)
        throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (caller.lookupClass() != Rect2.class) throw new IllegalArgumentException();
      long key = Long.rotateRight(4002668557760491612L * 4396084216545539095L * -7656663941299439627L
          ^ 0x5d9c7fe3fc3b4016L, 35) - -8314090596286561398L;
      long key1 = Long.rotateRight(Long.rotateLeft((0xcc3a3e5c14157de7L ^ 0x4e448f3d34d35a60L)
          * -9165121693780593895L - -5574590764644214033L, 63), 62) ^ key;
      long key2 = Long.rotateLeft(3299099966856210640L * 4938196743739986993L + -7091794911473181470L
          ^ 0xdbd2d0564b4cf38eL, 29) + key1;
      return DynamicCallSites.decrypt(caller, name, type, key, key1, key2,
          Long.rotateRight(Long.rotateLeft(2051167733925815484L * 6308759090598903531L * 2022550920504952873L
              ^ 0x474180458ddb791L, 4) + -1695679164292034265L, 6) ^ key2);
    }

    /**
     * Bootstrap for Rect2's selector ints. It resolves entries from rectConstant() after checking
     * that the caller is Rect2.
     */
    private static Object resolveBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) {
      if (caller.lookupClass() != Rect2.class) throw new IllegalArgumentException();
      return DynamicCallSites.resolve(rectConstant(), caller, name, type);
    }

    /**
     * Slots 71 and 73 to 79 hold the eight selector ints of intersects, two per comparison.
     */
    private static int xBeforeRightA() {
      LinkageCell cell = LinkageCell.cells.get(71);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(71, LinkageCell.constant(rectBootstrapHandle(), MethodHandles.lookup(), "fth9", int.class), null);
        } catch (LinkageError error) {
          cell = LinkageCell.keep(71, null, error);
        }
      }
      return (int) cell.get();
    }

    /**
     * Slot 72 caches the handle to resolveBootstrap, using the same bootstrap signature as the outer
     * class.
     */
    private static MethodHandle rectBootstrapHandle() {
      LinkageCell cell = LinkageCell.cells.get(72);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(72, MethodHandles.lookup().findStatic(Rect2.class, "resolveBootstrap", rectBootstrapType()), null);
        } catch (ReflectiveOperationException error) {
          cell = LinkageCell.keep(72, null, LinkageCell.failure(error));
        } catch (LinkageError error) {
          cell = LinkageCell.keep(72, null, error);
        }
      }
      return (MethodHandle) cell.get();
    }

    private static MethodType rectBootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class};
      return MethodType.methodType(Object.class, parameters);
    }

    private static int xNotBeforeRightA() {
      LinkageCell cell = LinkageCell.cells.get(73);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(73, LinkageCell.constant(rectBootstrapHandle(), MethodHandles.lookup(), "fth8", int.class), null);
        } catch (LinkageError error) {
          cell = LinkageCell.keep(73, null, error);
        }
      }
      return (int) cell.get();
    }

    private static int overlapWidthA() {
      LinkageCell cell = LinkageCell.cells.get(74);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(74, LinkageCell.constant(rectBootstrapHandle(), MethodHandles.lookup(), "fthb", int.class), null);
        } catch (LinkageError error) {
          cell = LinkageCell.keep(74, null, error);
        }
      }
      return (int) cell.get();
    }

    private static int overlapWidthB() {
      LinkageCell cell = LinkageCell.cells.get(75);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(75, LinkageCell.constant(rectBootstrapHandle(), MethodHandles.lookup(), "ftha", int.class), null);
        } catch (LinkageError error) {
          cell = LinkageCell.keep(75, null, error);
        }
      }
      return (int) cell.get();
    }

    private static int yBeforeBottomA() {
      LinkageCell cell = LinkageCell.cells.get(76);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(76, LinkageCell.constant(rectBootstrapHandle(), MethodHandles.lookup(), "fth5", int.class), null);
        } catch (LinkageError error) {
          cell = LinkageCell.keep(76, null, error);
        }
      }
      return (int) cell.get();
    }

    private static int yNotBeforeBottomA() {
      LinkageCell cell = LinkageCell.cells.get(77);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(77, LinkageCell.constant(rectBootstrapHandle(), MethodHandles.lookup(), "fth4", int.class), null);
        } catch (LinkageError error) {
          cell = LinkageCell.keep(77, null, error);
        }
      }
      return (int) cell.get();
    }

    private static int overlapHeightA() {
      LinkageCell cell = LinkageCell.cells.get(78);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(78, LinkageCell.constant(rectBootstrapHandle(), MethodHandles.lookup(), "fth7", int.class), null);
        } catch (LinkageError error) {
          cell = LinkageCell.keep(78, null, error);
        }
      }
      return (int) cell.get();
    }

    private static int overlapHeightB() {
      LinkageCell cell = LinkageCell.cells.get(79);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(79, LinkageCell.constant(rectBootstrapHandle(), MethodHandles.lookup(), "fth6", int.class), null);
        } catch (LinkageError error) {
          cell = LinkageCell.keep(79, null, error);
        }
      }
      return (int) cell.get();
    }

    /**
     * Slot 80 holds Rect2's packed constant, built once through the handle in slot 81.
     */
    private static Object rectConstant() {
      LinkageCell cell = LinkageCell.cells.get(80);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(80, LinkageCell.constant(rectInitHandle(), MethodHandles.lookup(), "t1fujtoz:ObhO-NVxiVb8nRUM8bZ8CsTVIVn-fk7RM7Gc3kFdM4utudOfFnwOF9L2x9foXeZR6fben3c1ZCjfvLs3HIXWVFj_hpnOAxpvOZu5wzd-o6nDVcNV6WebKpfCu3m8VuCJsQPp7nhrJXQiBEFP", Object.class), null);
        } catch (LinkageError error) {
          cell = LinkageCell.keep(80, null, error);
        }
      }
      return cell.get();
    }

    /**
     * Slot 81 caches the handle to decryptBootstrap.
     */
    private static MethodHandle rectInitHandle() {
      LinkageCell cell = LinkageCell.cells.get(81);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(81, MethodHandles.lookup().findStatic(Rect2.class, "decryptBootstrap", rectBootstrapType()), null);
        } catch (ReflectiveOperationException error) {
          cell = LinkageCell.keep(81, null, LinkageCell.failure(error));
        } catch (LinkageError error) {
          cell = LinkageCell.keep(81, null, error);
        }
      }
      return (MethodHandle) cell.get();
    }
  }

  /** Caches, per slot, a bootstrapped constant or the linkage error raised while resolving it. */
  private static final class LinkageCell {
    /**
     * Resolved value. It is null when resolution failed.
     */
    final Object value;
    /**
     * Non-null when resolution failed. get() rethrows this same instance every time.
     */
    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * The first writer for a slot wins. A losing thread drops its own cell and returns the stored
     * one, so all callers agree on one value or one error, even when resolution ran twice.
     */
    static LinkageCell keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new LinkageCell(value, error));
      return cells.get(index);
    }

    /**
     * Throwing the stored LinkageError directly, without wrapping, keeps its type and stack from
     * the first failure.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes a bootstrap and requires a CallSite whose target type equals arguments[2]. Any error
     * passes through unchanged, and checked or runtime exceptions are wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle handle, Object... arguments) {
      try {
        Object result = handle.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    /**
     * Runs a bootstrap with (lookup, name, type) and passes the result through
     * MethodHandles.identity for the requested class, so a result of the wrong type fails here
     * rather than at the accessor's cast.
     */
    static Object constant(MethodHandle handle, Object... arguments) {
      try {
        // Guards the handle shape: at least two parameters, the first being Lookup. Otherwise it
        // fails with a BootstrapMethodError that has no cause.
        if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    /**
     * Maps reflection failures to the matching LinkageError. Example: a NoSuchMethodException from
     * findStatic becomes NoSuchMethodError with the same message, and IllegalAccessException
     * becomes IllegalAccessError.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      // A LinkageError already present as the cause is returned as is, without a new wrapper.
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      // IncompatibleClassChangeError is the fallback for any other ReflectiveOperationException
      // subtype.
      LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        linkage = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        linkage = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        linkage = new NoSuchFieldError(error.getMessage());
      }
      // The cause chain points at the underlying cause when there is one, otherwise at the
      // reflective exception itself.
      linkage.initCause(error.getCause() == null ? error : error.getCause());
      return linkage;
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * escape unchecked. The declared RuntimeException return is never produced.
     */
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T) error;
    }

    /**
     * One slot per cached constant or handle: 0 to 68 for the outer class, 69 and 70 for
     * ThemeConfig, 71 to 81 for Rect2. A new accessor needs an unused index below 82.
     */
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(82);
  }

  /**
   * Theme values as parsed by loadTheme. Both colour ints are already masked there, and themeName
   * is never null when built by loadTheme.
   */
  public record ThemeConfig(boolean dark, int primaryRgb, int accentRgb, String themeName) {
    /**
     * Bootstrap for ThemeConfig's packed constant. It accepts only lookups from ThemeConfig and
     * derives four long values, the last three built from key, before calling
     * DynamicCallSites.decrypt.
     */
    private static Object decryptBootstrap(MethodHandles.Lookup caller, String name, Class<?> type)
        throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (caller.lookupClass() != ThemeConfig.class) throw new IllegalArgumentException();
      long key = (Long.rotateRight(Long.rotateLeft(5917556884518952889L, 6), 24) ^ 0x7348351e2b888801L)
          * -3155038835319547699L - 6352652253914479385L;
      long key1 = (-Long.rotateLeft(-1413942131827531455L, 50) + 5321559818215682457L) * 7532778707077286479L
          - -1090111513438984930L ^ 0x88311ff785748cc6L ^ 0xe096f7af58154314L ^ key;
      long key2 = Long.rotateRight(Long.rotateRight((-7861362420721407967L - 5932902334378756451L)
          * 9123585553898268569L ^ 0xcccd0172dc5021eaL, 32), 12) ^ key;
      return DynamicCallSites.decrypt(caller, name, type, key, key1, key2,
          Long.rotateLeft(Long.rotateRight((-2215673763804740553L - 6673545681334140599L)
              * -1139655023313046649L ^ 0x298180e9dc9ca106L, 51), 61) + 2079457144928659229L
              + -8962697620832856549L + key2);
    }

    /**
     * Resolves named entries from themeConstant() for ThemeConfig, after checking the caller
     * class.
     */
    private static Object themeBootstrap(MethodHandles.Lookup caller, String name, Class<?> type) {
      if (caller.lookupClass() != ThemeConfig.class) throw new IllegalArgumentException();
      return DynamicCallSites.resolve(themeConstant(), caller, name, type);
    }

    /**
     * Bean-style getters that return the same values as the record accessors.
     */
    public boolean getDark() { return dark; }
    public int getPrimaryRgb() { return primaryRgb; }
    public int getAccentRgb() { return accentRgb; }
    public String getThemeName() { return themeName; }

    /**
     * Slot 69 holds ThemeConfig's packed constant, built once through the handle in slot 70.
     */
    private static Object themeConstant() {
      LinkageCell cell = LinkageCell.cells.get(69);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(69, LinkageCell.constant(themeBootstrapHandle(), MethodHandles.lookup(), "t1whb2vm:CGR_taZ83WuQP5Ms5xASRG8nB7xN_7hN2nwBC9IB4gaSz3lTh9qAXxxeZUGdWX7WnNwx21-6U2GZEfoksiIyF9hWjmF7SsgDNYVZ7jDRug", Object.class), null);
        } catch (LinkageError error) {
          cell = LinkageCell.keep(69, null, error);
        }
      }
      return cell.get();
    }

    /**
     * Slot 70 caches the handle to decryptBootstrap. A missing method is stored as a LinkageError
     * through failure().
     */
    private static MethodHandle themeBootstrapHandle() {
      LinkageCell cell = LinkageCell.cells.get(70);
      if (cell == null) {
        try {
          cell = LinkageCell.keep(70, MethodHandles.lookup().findStatic(ThemeConfig.class, "decryptBootstrap", themeBootstrapType()), null);
        } catch (ReflectiveOperationException error) {
          cell = LinkageCell.keep(70, null, LinkageCell.failure(error));
        } catch (LinkageError error) {
          cell = LinkageCell.keep(70, null, error);
        }
      }
      return (MethodHandle) cell.get();
    }

    /**
     * Same (Lookup, String, Class) to Object signature as the other two bootstrap types.
     */
    private static MethodType themeBootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class};
      return MethodType.methodType(Object.class, parameters);
    }
  }
}
