<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<h1>Wygenerowano dokument ${dokument.numer}</h1>
<p>${dokument.tytul}, miesiąc ${dokument.miesiac.nazwa} ${rok.numer}, transakcji: ${fn:length(dokument.transakcje)}</p>
<p><a href="${s}/dokumentNLR/${dokument.id}">Pokaż dokument</a> | <a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
