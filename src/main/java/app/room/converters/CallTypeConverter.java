/*
 * Static mappings between the app's entity enums and nullable Integer values, with a forward and a
 * reverse method for each enum; the reverse step is delegated to that enum's own fromOrdinal.
 * Several more methods are aliases that only call another method here, so two names for the same
 * enum always give the same number. Because values are positional, reordering, inserting or
 * removing constants in any of these enums changes what already stored numbers decode to.
 */
package app.room.converters;

import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;
import com.norvador.whatsmock.room.entities.WordType;

// Every enum is stored by its ordinal; null stays null
public class CallTypeConverter {

    /**
     * Example: a constant declared third maps to 2, whatever its name.
     */
    public static Integer callTypeToInt(ReceiveCallEntity.CallType callType) {
        return callType == null ? null : callType.ordinal();
    }

    /**
     * Range checking of the number is left to CallType.fromOrdinal.
     */
    public static ReceiveCallEntity.CallType intToCallType(Integer value) {
        return value == null ? null : ReceiveCallEntity.CallType.fromOrdinal(value);
    }

    /**
     * Every enum here uses the same positional scheme, so an Integer alone does not say which enum
     * it came from.
     */
    public static Integer fromPresence(ContactEntity.Presence presence) {
        return presence == null ? null : presence.ordinal();
    }

    public static ContactEntity.Presence toPresence(Integer value) {
        return value == null ? null : ContactEntity.Presence.fromOrdinal(value);
    }

    public static Integer fromMessageType(ConversationEntity.MessageType messageType) {
        return messageType == null ? null : messageType.ordinal();
    }

    /**
     * Alias of fromMessageType.
     */
    public static Integer mediaTypeToInt(ConversationEntity.MessageType messageType) {
        return fromMessageType(messageType);
    }

    public static ConversationEntity.MessageType toMessageType(Integer value) {
        return value == null ? null : ConversationEntity.MessageType.fromOrdinal(value);
    }

    /**
     * Alias of toMessageType.
     */
    public static ConversationEntity.MessageType intToMediaType(Integer value) {
        return toMessageType(value);
    }

    public static Integer fromMessageDirection(ConversationEntity.Direction direction) {
        return direction == null ? null : direction.ordinal();
    }

    /**
     * Alias of fromMessageDirection.
     */
    public static Integer directionToInt(ConversationEntity.Direction direction) {
        return fromMessageDirection(direction);
    }

    public static ConversationEntity.Direction toMessageDirection(Integer value) {
        return value == null ? null : ConversationEntity.Direction.fromOrdinal(value);
    }

    /**
     * toDirection and intToDirection, below, both just call toMessageDirection.
     */
    public static ConversationEntity.Direction toDirection(Integer value) {
        return toMessageDirection(value);
    }

    public static ConversationEntity.Direction intToDirection(Integer value) {
        return toMessageDirection(value);
    }

    public static Integer fromDeliveryStatus(ConversationEntity.MessageStatus status) {
        return status == null ? null : status.ordinal();
    }

    /**
     * Alias of fromDeliveryStatus.
     */
    public static Integer statusToInt(ConversationEntity.MessageStatus status) {
        return fromDeliveryStatus(status);
    }

    public static ConversationEntity.MessageStatus toDeliveryStatus(Integer value) {
        return value == null ? null : ConversationEntity.MessageStatus.fromOrdinal(value);
    }

    /**
     * Alias of toDeliveryStatus.
     */
    public static ConversationEntity.MessageStatus intToStatus(Integer value) {
        return toDeliveryStatus(value);
    }

    public static Integer triggerTypeToInt(AdvancedAutoConversationEntity.TriggerType triggerType) {
        return triggerType == null ? null : triggerType.ordinal();
    }

    public static AdvancedAutoConversationEntity.TriggerType intToTriggerType(Integer value) {
        return value == null ? null : AdvancedAutoConversationEntity.TriggerType.fromOrdinal(value);
    }

    public static Integer wordTypeToInt(WordType wordType) {
        return wordType == null ? null : wordType.ordinal();
    }

    public static WordType intToWordType(Integer value) {
        // WordType's decoder lives on its Kotlin companion object, so Java reaches it through
        // Companion.
        return value == null ? null : WordType.Companion.fromOrdinal(value);
    }

    /**
     * Despite the generic names, this pair converts only StatusEntryEntity.MediaType, not
     * ConversationEntity.MessageType.
     */
    public static Integer toInteger(StatusEntryEntity.MediaType mediaType) {
        return mediaType == null ? null : mediaType.ordinal();
    }

    public static StatusEntryEntity.MediaType fromInteger(Integer value) {
        return value == null ? null : StatusEntryEntity.MediaType.fromOrdinal(value);
    }
}
