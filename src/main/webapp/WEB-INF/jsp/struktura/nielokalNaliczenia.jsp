<h1>Naliczenia: <c:out value="${obiekt.nazwa}"/></h1>
<p><a href="${s}/${obiekt.clazz}/${obiekt.id}">Obiekt</a> | <a href="${s}/naliczenieZaliczek?idObiektu=${obiekt.id}">Nalicz zaliczki</a>
	| <a href="${s}/naliczenieRozliczen?idObiektu=${obiekt.id}">Nalicz rozliczenia</a></p>
<h2>Naliczenia lokali</h2>
<ul>
	<c:forEach items="${obiekt.struktura}" var="o">
		<c:if test="${o.clazz == 'lokal'}"><li><a href="${s}/lokal/${o.id}/naliczenia"><c:out value="${o.adres.numerDomu}/${o.adres.numerLokalu}"/></a></li></c:if>
	</c:forEach>
</ul>
