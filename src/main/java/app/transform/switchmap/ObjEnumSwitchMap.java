/*
 * Two lookup tables, indexed by ObjEnum ordinal, turn constants into case numbers for switch
 * statements, and constants not listed keep 0. The first maps only OBJ_PERSON, to 1. The second
 * maps OBJ_TEXT, OBJ_PERSON, OBJ_STICKER and OBJ_IMAGE to 1 through 4.
 */
package app.transform.switchmap;

import com.bramerel.app.core.transform.ObjEnum;

public final class ObjEnumSwitchMap {
   public static final int[] $SwitchMap$com$photo$app$core$transform$ObjEnum = new int[ObjEnum.values().length];
   public static final int[] $SwitchMap$com$photo$app$core$transform$ObjEnum$;

   static {
      $SwitchMap$com$photo$app$core$transform$ObjEnum[ObjEnum.OBJ_PERSON.ordinal()] = 1;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$ = new int[ObjEnum.values().length];
      $SwitchMap$com$photo$app$core$transform$ObjEnum$[ObjEnum.OBJ_TEXT.ordinal()] = 1;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$[ObjEnum.OBJ_PERSON.ordinal()] = 2;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$[ObjEnum.OBJ_STICKER.ordinal()] = 3;
      $SwitchMap$com$photo$app$core$transform$ObjEnum$[ObjEnum.OBJ_IMAGE.ordinal()] = 4;
   }
}
