package cn.gardero.im.channel.connection;

/**
 * Makes the parameters of a connection and of its backup.
 */
public interface ConnectionFactory {
    ConnectionParams.Builder createParams();

    ConnectionParams.Builder createBackupParams();
}
