<h1>Naliczenie zaliczek ${dokument.numer}</h1>
<p>${dokument.tytul}<br/>
	Data dokumentu <fmt:formatDate value="${dokument.dataDokumentu}" pattern="yyyy-MM-dd"/>,
	data wprowadzenia <fmt:formatDate value="${dokument.dataWprowadzenia}" pattern="yyyy-MM-dd"/>,
	termin płatności <fmt:formatDate value="${dokument.terminPlatnosci}" pattern="yyyy-MM-dd"/>, miesiąc ${dokument.miesiac.nazwa} ${rok.numer}</p>
<p>${dokument.uwagi}</p>
<%@ include file="transakcjePodglad.jspf"%>
<p><a href="${s}/wydruki/dokumentNLZ/${dokument.id}?format=pdf">Drukuj</a> | <a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
