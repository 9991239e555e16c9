/*
 * Declares protocol buffer lite extensions that add extra fields to the app's record messages, and
 * registers them together. Most are repeated GameMessage lists at field number 150 on different
 * record types. AnimalRecord carries three lists and one StickerInfo, and PlayerRecord gets an
 * int32 level. A parser decodes these fields as extensions only when it is given a registry filled
 * by registerAllExtensions, so that call must come before the messages are read.
 */
package app.proto;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.WireFormat;

import app.items.AnimalRecord;
import app.items.BarnRecord;
import app.items.EventRecord;
import app.items.FarmRecord;
import app.items.FieldRecord;
import app.items.GameMessage;
import app.items.GameMessage.Stickers.StickerInfo;
import app.items.MarketRecord;
import app.items.OwnerRecord;
import app.items.PlayerRecord;
import app.items.WeatherRecord;

/**
 * Holds only static constants and the registration method; each extension object is built once
 * when the class loads and is shared by every parse.
 */
public final class ProtoExtensions
{
    /**
     * Singular int32 at field 151 of PlayerRecord. The default of 0 is what a reader gets when the
     * field is absent, and the two nulls are the message and enum prototypes, which an int32 does
     * not need.
     */
    public static final GeneratedMessageLite.GeneratedExtension<PlayerRecord, Integer> playerLevelExtension =
            GeneratedMessageLite.newSingularGeneratedExtension(PlayerRecord.getDefaultInstance(),
                    0,
                    null,
                    null,
                    151,
                    WireFormat.FieldType.INT32,
                    Integer.class);

    /**
     * Repeated GameMessage at field 150 of FarmRecord. GameMessage's default instance is the
     * prototype used to build each element, and false marks the field unpacked, as message fields
     * always are. Number 150 is reused on the other record types below, which works because an
     * extension number only has to be unique within its containing type.
     */
    public static final GeneratedMessageLite.GeneratedExtension<FarmRecord, List<GameMessage>> farmEntriesExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(FarmRecord.getDefaultInstance(),
                    GameMessage.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    GameMessage.class);

    public static final GeneratedMessageLite.GeneratedExtension<FieldRecord, List<GameMessage>> fieldEntriesExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(FieldRecord.getDefaultInstance(),
                    GameMessage.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    GameMessage.class);

    public static final GeneratedMessageLite.GeneratedExtension<BarnRecord, List<GameMessage>> barnEntriesExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(BarnRecord.getDefaultInstance(),
                    GameMessage.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    GameMessage.class);

    public static final GeneratedMessageLite.GeneratedExtension<AnimalRecord, List<GameMessage>> animalEntriesExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(AnimalRecord.getDefaultInstance(),
                    GameMessage.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    GameMessage.class);

    /**
     * AnimalRecord gets four extensions, at 150, 151, 152 and 153, so each number stays distinct
     * there. This list at 152 and the next one at 153 sit beside the entries list at 150.
     */
    public static final GeneratedMessageLite.GeneratedExtension<AnimalRecord, List<GameMessage>> stickerEntriesExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(AnimalRecord.getDefaultInstance(),
                    GameMessage.getDefaultInstance(),
                    null,
                    152,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    GameMessage.class);

    public static final GeneratedMessageLite.GeneratedExtension<AnimalRecord, List<GameMessage>> toolEntriesExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(AnimalRecord.getDefaultInstance(),
                    GameMessage.getDefaultInstance(),
                    null,
                    153,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    GameMessage.class);

    /**
     * Singular message at field 151 of AnimalRecord. StickerInfo's default instance serves both as
     * the value returned when the field is absent and as the prototype for parsing, so a read
     * never yields null.
     */
    public static final GeneratedMessageLite.GeneratedExtension<AnimalRecord, StickerInfo> stickerInfoExtension =
            GeneratedMessageLite.newSingularGeneratedExtension(AnimalRecord.getDefaultInstance(),
                    StickerInfo.getDefaultInstance(),
                    StickerInfo.getDefaultInstance(),
                    null,
                    151,
                    WireFormat.FieldType.MESSAGE,
                    StickerInfo.class);

    public static final GeneratedMessageLite.GeneratedExtension<OwnerRecord, List<GameMessage>> ownerEntriesExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(OwnerRecord.getDefaultInstance(),
                    GameMessage.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    GameMessage.class);

    public static final GeneratedMessageLite.GeneratedExtension<MarketRecord, List<GameMessage>> marketEntriesExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(MarketRecord.getDefaultInstance(),
                    GameMessage.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    GameMessage.class);

    public static final GeneratedMessageLite.GeneratedExtension<WeatherRecord, List<GameMessage>> weatherEntriesExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(WeatherRecord.getDefaultInstance(),
                    GameMessage.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    GameMessage.class);

    public static final GeneratedMessageLite.GeneratedExtension<EventRecord, List<GameMessage>> eventEntriesExtension =
            GeneratedMessageLite.newRepeatedGeneratedExtension(EventRecord.getDefaultInstance(),
                    GameMessage.getDefaultInstance(),
                    null,
                    150,
                    WireFormat.FieldType.MESSAGE,
                    false,
                    GameMessage.class);

    /**
     * Adds each of the twelve extensions to the given registry. An extension left out here would
     * not be recognised by a parser using that registry, and its data would not be decoded.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry)
    {
        registry.add(playerLevelExtension);
        registry.add(farmEntriesExtension);
        registry.add(fieldEntriesExtension);
        registry.add(barnEntriesExtension);
        registry.add(animalEntriesExtension);
        registry.add(stickerEntriesExtension);
        registry.add(toolEntriesExtension);
        registry.add(stickerInfoExtension);
        registry.add(ownerEntriesExtension);
        registry.add(marketEntriesExtension);
        registry.add(weatherEntriesExtension);
        registry.add(eventEntriesExtension);
    }
}
