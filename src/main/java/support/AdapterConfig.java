package support;

// Configuration handed to the chat adapter; the adapter takes no settings from it
public class AdapterConfig {
}
