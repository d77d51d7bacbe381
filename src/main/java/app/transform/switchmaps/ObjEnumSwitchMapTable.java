/*
 * Four lookup tables, each indexed by ObjEnum ordinal and sized by ObjEnum.values().length, map
 * constants to case numbers for switch statements. Any constant not set in a table keeps 0 there.
 */
package app.transform.switchmaps;

import com.bramerel.app.core.transform.ObjEnum;

public final class ObjEnumSwitchMapTable {
   public static final int[] $SwitchMap$com$photo$app$core$transform$ObjEnum = new int[ObjEnum.values().length];
   public static final int[] $SwitchMap$com$photo$app$core$transform$ObjEnum$;
   public static final int[] $SwitchMap$com$photo$app$core$transform$ObjEnum$$;
   public static final int[] $SwitchMap$com$photo$app$core$transform$ObjEnum$$$;

   static {
      // This first table maps only OBJ_ALL, to 1.
      $SwitchMap$com$photo$app$core$transform$ObjEnum[ObjEnum.OBJ_ALL.ordinal()] = 1;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$ = new int[ObjEnum.values().length];
      // Example: the entry at OBJ_CUT.ordinal() reads 3 in this table, while the entry for
      // OBJ_PERSON reads 0 because it is not set here.
      $SwitchMap$com$photo$app$core$transform$ObjEnum$[ObjEnum.OBJ_IMAGE.ordinal()] = 1;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$[ObjEnum.OBJ_TEXT.ordinal()] = 2;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$[ObjEnum.OBJ_CUT.ordinal()] = 3;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$[ObjEnum.OBJ_STICKER.ordinal()] = 4;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$$ = new int[ObjEnum.values().length];
      // This table and the next both give OBJ_TEXT 1 and OBJ_PERSON 2; the next one also gives
      // OBJ_STICKER 3 and OBJ_IMAGE 4.
      $SwitchMap$com$photo$app$core$transform$ObjEnum$$[ObjEnum.OBJ_TEXT.ordinal()] = 1;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$$[ObjEnum.OBJ_PERSON.ordinal()] = 2;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$$$ = new int[ObjEnum.values().length];
      $SwitchMap$com$photo$app$core$transform$ObjEnum$$$[ObjEnum.OBJ_TEXT.ordinal()] = 1;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$$$[ObjEnum.OBJ_PERSON.ordinal()] = 2;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$$$[ObjEnum.OBJ_STICKER.ordinal()] = 3;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$$$[ObjEnum.OBJ_IMAGE.ordinal()] = 4;
   }
}
