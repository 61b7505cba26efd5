// Registry of the local request gateway's APIs (stand-in for the MTOP server): one line per API, naming its handler.
// To add an API: write its handler as a method `Object name(GatewayRequest request) throws GatewayError` of a small
// class that holds that area's state and seeds (constructed here with the gateway), and register it below.
package stubs.gateway;

import java.io.IOException;

final class Apis {
    private Apis() {
    }

    static void install(Gateway gateway) throws IOException {
        Catalog catalog = new Catalog(gateway);
        StartApis start = new StartApis(gateway, catalog);
        gateway.register("resource.getNotifyBetaList", start::notifyBetaList);
        gateway.register("op.getAds", start::ads);
        gateway.register("checkUpdate", start::checkUpdate);
        gateway.register("log.upload", start::uploadLog);
        gateway.register("log.uploadAb", start::uploadLog);
        gateway.register("log.uploadTech", start::uploadLog);

        GameApis games = new GameApis(gateway, catalog);
        gateway.register("tag.list", games::tags);
        gateway.register("resource.list.game.get", games::tagGames);
        gateway.register("op.getOps", games::ops);
        gateway.register("resource.getDetail", games::detail);
        gateway.register("news.listDynamics", games::trends);
        gateway.register("rec.listRelatedGames", games::related);
        gateway.register("search.list", games::search);
        gateway.register("log.feedback", games::feedback);
        gateway.register("favor.add", games::follow);
        gateway.register("favor.remove", games::unfollow);
        gateway.register("favor.exist", games::isFollowed);
        gateway.register("favor.listAllGames", games::followedGames);

        PlayApis play = new PlayApis(catalog);
        gateway.registerForGuests("data.installed.upload", play::uploadInstalled);
        gateway.register("data.installed.usedtime.upload", play::uploadUsedTime);
        gateway.register("user.setting.set", play::setSetting);
        gateway.register("data.game.get", play::games);

        AccountApis accounts = new AccountApis(gateway, play);
        gateway.register("account.cas.sendSmsCodeForLogin", accounts::sendLoginSmsCode);
        gateway.register("account.cas.loginWithSmsCode", accounts::loginWithSmsCode);
        gateway.register("account.cas.loginWithMobileAuth", accounts::loginWithMobileAuth);
        gateway.register("account.cas.login", accounts::loginByPassword);
        gateway.register("account.profile.get", accounts::getProfile);
        gateway.register("account.profile.save", accounts::saveProfile);
        gateway.register("account.profile.changePassword", accounts::changePassword);
        gateway.register("account.password.modify", accounts::resetPassword);
        gateway.register("account.ac.setUsername", accounts::setUsername);
        gateway.register("account.profile.editv2", accounts::bindMobile);
        gateway.register("account.verification.send", accounts::sendVerification);
        gateway.register("account.verification.confirm", accounts::confirmVerification);
        gateway.register("account.profile.getByUids", accounts::profilesByUids);
        gateway.register("im.createToken", accounts::createImToken);
        gateway.register("im.refreshToken", accounts::refreshImToken);
        gateway.register("client.reportInstallation", accounts::reportInstallation);

        BetaApis betas = new BetaApis(gateway, catalog, accounts, play);
        gateway.register("beta2.listPlans", betas::listPlans);
        gateway.register("beta2.listMine", betas::listMine);
        gateway.registerForGuests("beta2.listMineRunningCloud", betas::listMineRunningCloud);
        gateway.register("beta2.getBetaInfo", betas::getBetaInfo);
        gateway.register("beta2.completeTask", betas::completeTask);
        gateway.register("welfare.list", betas::listWelfare);
        gateway.register("welfare.grabWare", betas::grabWelfare);

        CloudApis cloud = new CloudApis(gateway, catalog);
        gateway.register("cloudgame.queue.startGame", cloud::start);
        gateway.register("cloudgame.queue.startGamePreEnv", cloud::start);
        gateway.register("cloudgame.queue.heartbeat", cloud::queueHeartbeat);
        gateway.register("cloudgame.queue.gameHeartbeat", cloud::gameHeartbeat);
        gateway.register("cloudgame.queue.endQueue", cloud::endQueue);
        gateway.register("cloudgame.queue.endGame", cloud::endGame);

        GroupApis groups = new GroupApis(gateway, accounts);
        gateway.groups = groups;
        gateway.register("im.group.getGroupInfo", groups::info);
        gateway.register("im.group.join", groups::join);
        gateway.register("im.group.joinAudit", groups::auditJoin);
        gateway.register("im.admin.add", groups::addAdmins);
        gateway.register("im.admin.setPermission", groups::setPermission);
        gateway.register("im.group.removeMembers", groups::removeMembers);
        gateway.register("im.group.banMembers", groups::mute);
        gateway.register("im.group.dropBanMembers", groups::unmute);
        gateway.register("im.notice.create", groups::createNotice);
        gateway.register("im.notice.delete", groups::deleteNotice);
        gateway.register("title.list", groups::titles);
        gateway.register("title.modify", groups::createTitle);
        gateway.register("im.group.updateTitle", groups::updateTitle);
        gateway.register("im.group.cancelGroupMsg", groups::recallGroupMessage);
        gateway.register("im.msg.cancelSingleMsg", groups::recallSingleMessage);
        gateway.register("im.group.getSidebars", groups::sidebars);
        gateway.register("im.group.getShortcuts", groups::shortcuts);
        gateway.register("activity.list", groups::activities);
        gateway.register("beta2.listNotices", groups::notices);

        FriendApis friends = new FriendApis(gateway, accounts);
        gateway.register("friend.getRelation", friends::relation);
        gateway.register("friend.getFriends", friends::friends);
        gateway.register("friend.apply", friends::apply);
        gateway.register("friend.audit", friends::audit);
        gateway.register("friend.remove", friends::remove);
        gateway.register("relation.block", friends::block);
        gateway.register("relation.unblock", friends::unblock);

        MediaApis media = new MediaApis(gateway);
        gateway.register("file.getStsToken", media::stsToken);
        gateway.register("emoticon.listPackage", media::packages);
        gateway.register("emoticon.listByPackageId", media::packageEmoticons);
        gateway.register("emoticon.getUserEmoticons", media::userEmoticons);
        gateway.register("emoticon.collect", media::collect);
        gateway.register("emoticon.upload", media::upload);
        gateway.register("emoticon.delete", media::delete);
        gateway.register("emoticon.stick", media::stick);
    }
}
